/*
 * Shows the cities under the province id passed in the "areaId" extra, read from the local area
 * database into a RecyclerView. A tap records the city in UserInfoHelper's static pending fields.
 * With mode 0 it uploads the pending province and city names on a background task, stores them in
 * preferences and closes the picker. With any other mode it opens the county screen for that city.
 * The three picker screens share state only through static fields of UserInfoHelper and
 * MyInfoAreaCountyActivity. The latter hold the open province and city screens so that whichever
 * screen ends the selection can finish them.
 */
package com.torrotro.edm.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.db.AreaDbHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.MyUserInfoAreaAdapter;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the area picker. It lists the children of the area passed in "areaId", then
 * either uploads the choice or opens MyInfoAreaCountyActivity, depending on
 * UserInfoHelper.areaPickerMode.
 */
public class MyInfoAreaCityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list instance is handed to the adapter, and the click handler indexes it by the
     * adapter position, so the two always agree.
     */
    private List<AreaEntity> areas;
    private AreaDbHelper areaDb;
    private MyUserInfoAreaAdapter adapter;
    /**
     * Keeps the empty string only when getIntent returns null. If the extra is absent,
     * getStringExtra returns null and that null is what setupList queries with.
     */
    private String parentId = "";

    /**
     * 获取参数
     */
    private void loadArguments() {
        Intent intent = getIntent();
        if (intent == null) return;

        this.parentId = intent.getStringExtra("areaId");
    }

    /**
     * 初始化列表
     */
    private void setupList() {
        this.areaDb = AreaDbHelper.getInstance(MyInfoAreaCityActivity.this);
        // A null result is replaced by an empty list so the adapter and the click handler always
        // have a list to work on.
        this.areas = this.areaDb.getChildren(this.parentId);
        if (this.areas == null) {
            this.areas = new ArrayList<>();
        }

        RecyclerView rvAreas = (RecyclerView)findViewById(R.id.rvArea);
        this.adapter = new MyUserInfoAreaAdapter(this.areas);
        this.adapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped city's id goes to pendingCityId and its name to pendingCityName.
                // uploadArea sends pendingCityName together with the province name held in
                // pendingProvinceName.
                UserInfoHelper.pendingCityId = areas.get(position).getAreaId();
                UserInfoHelper.pendingCityName = areas.get(position).getAreaName();
                // With areaPickerMode 0 the selection ends at city level and is uploaded now. Any
                // other value continues to the county screen.
                if (UserInfoHelper.areaPickerMode == 0) {
                    uploadArea();
                } else {
                    // A city with no children opens nothing. The pending city is still recorded
                    // and this screen stays open.
                    List<AreaEntity> items = areaDb.getChildren(areas.get(position).getAreaId());
                    if (items != null && items.size() > 0) {
                        // Registered before the county screen starts, so the county screen's
                        // finishSelection can close this screen too.
                        MyInfoAreaCountyActivity.cityActivity = MyInfoAreaCityActivity.this;
                        Intent intent = new Intent(MyInfoAreaCityActivity.this, MyInfoAreaCountyActivity.class);
                        intent.putExtra("areaId", areas.get(position).getAreaId());
                        startActivity(intent);
                    }
                }
            }
        });
        rvAreas.setLayoutManager(new LinearLayoutManager(this));
        rvAreas.setItemAnimator(new DefaultItemAnimator());
        rvAreas.setAdapter(this.adapter);
    }

    /**
     * 上传地区信息
     */
    private void uploadArea() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread. The loading dialog therefore stays up for the whole network call.
        new AsyncTask<String, Void, ExecuteResult<?>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    AppUtil.showLoading(MyInfoAreaCityActivity.this, "正在上传地区信息...");
                }

                @Override
                protected ExecuteResult<?> doInBackground(String... strings) {
                    // The two arrays are parallel: key i pairs with value i. Names are sent, not
                    // the pending ids.
                    return CommandManagerMy.saveUsersInfo(
                            new String[] {"province", "city"},
                            new String[] {UserInfoHelper.pendingProvinceName, UserInfoHelper.pendingCityName});
                }

                @Override
                protected void onPostExecute(ExecuteResult<?> executeResult) {
                    super.onPostExecute(executeResult);
                    AppUtil.dismissLoading();
                    // Code 0 is the only result treated as success. Only then are the names stored
                    // locally and the picker closed. Otherwise a toast appears and the list stays
                    // open for another tap.
                    if (executeResult.getCode() == 0) {
                        SharedPreferences.Editor editor = PrefsHelper.getEditor(MyInfoAreaCityActivity.this);
                        editor.putString("province", UserInfoHelper.pendingProvinceName);
                        editor.putString("city", UserInfoHelper.pendingCityName);
                        // commit writes synchronously, so the stored names are in place before the
                        // screens close.
                        editor.commit();
                        finishSelection();
                    } else {
                        AppUtil.showToast(MyInfoAreaCityActivity.this, "上传数据失败");
                    }
                }
            }.execute();
    }

    /**
     * Sets areaPicked and then finishes the registered province screen, the city screen if
     * registered, and this screen. In mode 0, cityActivity is normally null because it is only set
     * when a county screen is opened, so the final finish() is what closes this screen.
     */
    private void finishSelection() {
        UserInfoHelper.areaPicked = true;
        if (MyInfoAreaCountyActivity.provinceActivity != null) {
            MyInfoAreaCountyActivity.provinceActivity.finish();
        }
        if (MyInfoAreaCountyActivity.cityActivity != null) {
            MyInfoAreaCountyActivity.cityActivity.finish();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_area);

        TextView tvViewTitle = (TextView) findViewById(R.id.tvViewTitle);
        tvViewTitle.setText("选择地区");

        View llBack = findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

        loadArguments();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both shared references once this screen is gone. The province screen sets its
        // reference again on its next tap.
        MyInfoAreaCountyActivity.provinceActivity = null;
        MyInfoAreaCountyActivity.cityActivity = null;
    }
}
