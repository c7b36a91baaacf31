/*
 * Lists the user's delivery addresses from the server and lets each row be edited or deleted.
 * onResume reloads the full list through CommandManagerMy.getAddrList on an AsyncTask and replaces
 * the contents of addressList in place, since the adapter holds that same list object. Delete asks
 * for confirmation, calls the server in the background, and on success removes the row locally and
 * clears the cached default address if that row was the default. Add and edit both open
 * MyInfoAddrsEditActivity: an edit passes the entity as the "addr" extra, and an add passes no
 * extra.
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
import com.torrotro.edm.activity.my.process.MyInfoAddrAdapter;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;
import com.torrotro.rest.entitylist.MyEntityList;

import java.util.ArrayList;
import java.util.List;

public class MyInfoAddrsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter is built around this exact list instance, so it must be changed in place (clear,
     * addAll, remove), never reassigned.
     */
    private List<AddrEntity> addressList;
    private MyInfoAddrAdapter adapter;

    /**
     * The position is captured when the row's delete icon is tapped; the entity is looked up only
     * once OK is pressed.
     */
    private void confirmDelete(final int position) {
        ConfirmDialog dialog = DialogFactory.create(this);
        dialog.setup("删除提示", "是否删除该收货地址", "确定", "取消");
        dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClickDialog(View view) {
                final AddrEntity addrEntity = addressList.get(position);
                if (addrEntity != null) {
                    new AsyncTask<String, Integer, ExecuteResult<?>>() {
                        @Override
                        protected ExecuteResult<?> doInBackground(String... params) {
                            return CommandManagerMy.deleteAddr(addrEntity.getAddress_id());
                        }

                        @Override
                        protected void onPostExecute(ExecuteResult<?> executeResult) {
                            super.onPostExecute(executeResult);
                            //delete cb;
                            AppUtil.dismissLoading();

                            // A code of 0 means the server accepted the delete; any other code
                            // leaves the list untouched and shows the server's message.
                            if (executeResult.getCode() == 0) {
                                // An is_default of "1" marks the default address. Writing ""
                                // through saveDefaultAddr keeps the cached default from naming an
                                // address that no longer exists.
                                if ("1".equals(addrEntity.getIs_default())) {
                                    //framgent0中 默认
                                    UserInfoHelper.saveDefaultAddr(MyInfoAddrsActivity.this, "");
                                }

                                // The row is removed by the index captured at tap time;
                                // adapter.refresh then redraws from the changed list.
                                addressList.remove(position);
                                adapter.refresh();
                            } else {
                                AppUtil.showToast(MyInfoAddrsActivity.this, executeResult.getMsg());
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The loading indicator is shown on the UI thread before the request
                            // and dismissed in onPostExecute on both success and failure.
                            AppUtil.showLoading(MyInfoAddrsActivity.this, "正在删除收货地址");
                        }
                    }.execute();
                }

            }
        });
    }

    private void initViews() {

        findViewById(R.id.tvAddAddr).setOnClickListener(this);

        ((TextView) findViewById(R.id.tvViewTitle)).setText("管理收货地址");
        findViewById(R.id.llBack).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addressList = new ArrayList<>();

        adapter = new MyInfoAddrAdapter(this, addressList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setDeleteListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                confirmDelete(position);
            }
        });

        adapter.setEditListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(MyInfoAddrsActivity.this,
                        MyInfoAddrsEditActivity.class);

                //bundle
                intent.putExtra("addr", addressList.get(position));
                startActivity(intent);
            }
        });
    }

    private void loadAddresses() {
        new AsyncTask<String, Integer, ExecuteResult<MyEntityList.AddrListEntity>>() {
            @Override
            protected ExecuteResult<MyEntityList.AddrListEntity> doInBackground(String... params) {
                // Runs on the AsyncTask worker thread; the list and adapter are touched only
                // later, in onPostExecute on the UI thread.
                return CommandManagerMy.getAddrList();
            }

            @Override
            protected void onPostExecute(ExecuteResult<MyEntityList.AddrListEntity> executeResult) {
                super.onPostExecute(executeResult);
                AppUtil.dismissLoading();

                if (executeResult.getCode() == 0) {
                    // Clearing before addAll means every reload fully replaces the rows, so
                    // server-side changes and deletions show up.
                    addressList.clear();
                    addressList.addAll(executeResult.getRes().getAddresslist());

                    adapter.refresh();
                } else {
                    AppUtil.showToast(MyInfoAddrsActivity.this, executeResult.getMsg());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MyInfoAddrsActivity.this, "正在获取地址信息");
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvAddAddr:
                // No "addr" extra is passed, so the editor starts from a new, empty AddrEntity.
                AppUtil.openActivity(this, MyInfoAddrsEditActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_addrs);
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading on resume makes rows added or edited in MyInfoAddrsEditActivity appear after
        // returning.
        super.onResume();

        //从服务器获取地址...
        loadAddresses();
    }
}
