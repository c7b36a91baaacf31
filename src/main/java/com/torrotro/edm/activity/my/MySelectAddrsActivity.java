/*
 * Lets the user pick a delivery address and hands it back as JSON to a caller that set a static
 * ResponseCallback before opening the screen. When no one is logged in, onCreate opens the login
 * screen for a result, and onActivityResult closes this screen if login still failed. onResume
 * fetches the addresses in the background whenever a user is logged in. Tapping a row sends that
 * entry through the callback, while closing without a pick makes onDestroy send an empty string
 * instead.
 */
package com.torrotro.edm.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.activity.my.process.SelectAddrAdapter;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;
import com.torrotro.rest.entitylist.MyEntityList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import szu.bdi.hybrid.core.ResponseCallback;

public class MySelectAddrsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so a caller can set it before the activity exists. It holds one pending request,
     * answered by whichever of selectAddr or onDestroy sends first.
     */
    private static ResponseCallback callback = null;

    /**
     * The same list instance is shared with the adapter, so loads must change its contents rather
     * than replace it.
     */
    private List<AddrEntity> addrs;
    private SelectAddrAdapter adapter;


    public static void setCallback(ResponseCallback callback) {
        MySelectAddrsActivity.callback = callback;
    }

    private void selectAddr(int position) {

        AddrEntity addr = addrs.get(position);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(addr);

        if (callback != null) {
            callback.send(json);
            // Cleared after sending so that onDestroy, which runs once finish takes effect, does
            // not send a second, empty answer.
            callback = null;
        }

        finish();
    }

    private void initViews() {

        ((TextView) findViewById(R.id.tvViewTitle)).setText("选择收货地址");
        findViewById(R.id.llBack).setOnClickListener(this);

        TextView tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setText("管理");
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        addrs = new ArrayList<>();

        adapter = new SelectAddrAdapter(this, addrs);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectAddr(position);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public void loadAddrs() {

        new AsyncTask<String, Void, ExecuteResult<MyEntityList.AddrListEntity>>() {

            @Override
            protected ExecuteResult<MyEntityList.AddrListEntity> doInBackground(String... strings) {
                return CommandManagerMy.getAddrList();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MySelectAddrsActivity.this, "正在获取地址信息");
            }

            @Override
            protected void onPostExecute(ExecuteResult<MyEntityList.AddrListEntity> result) {
                super.onPostExecute(result);

                AppUtil.dismissLoading();

                // Code 0 means success: the list is refilled in place and the adapter redrawn. Any
                // other code keeps the old rows and shows the server's message.
                if (result.getCode() == 0) {
                    addrs.clear();
                    addrs.addAll(result.getRes().getAddresslist());
                    adapter.refresh();
                } else {
                    AppUtil.showToast(MySelectAddrsActivity.this, result.getMsg());
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached when the login screen started from onCreate returns; if the user is still logged
        // out there is nothing to show, so this screen closes.
        if (!CommandManagerLogin.isLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvSave:
                // The manage screen may change the addresses; onResume reloads the list when the
                // user comes back.
                startActivity(new Intent(this, MyInfoAddrsActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_addrs);

        initViews();

        // The views are built first, and the list is loaded later from onResume once a login
        // exists.
        if (!CommandManagerLogin.isLogin()) {
            Intent intent = new Intent(this, LRLoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (callback != null) {
            // Reached only when no address was picked, so the caller learns that the selection was
            // abandoned.
            callback.send("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and on every return, such as from the manage or login screen, so the
        // list stays current.
        if (CommandManagerLogin.isLogin()) {
            loadAddrs();
        }
    }
}
