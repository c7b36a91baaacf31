/*
 * Lists the counties under the city id passed in the "areaId" extra and records a tapped county in
 * UserInfoHelper's pending district fields. With mode 1 it ends the selection by finishing the
 * province and city screens registered in its static fields, then itself. Those two fields are
 * written by the other picker screens just before they start the next screen, and they are cleared
 * by the city screen's onDestroy.
 */
package com.torrotro.edm.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrotro.db.AreaDbHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.MyUserInfoAreaAdapter;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.rest.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

public class MyInfoAreaCountyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Written by the province screen on each tap. Read by finishSelection here and in the city
     * screen.
     */
    public static MyInfoAreaProvinceActivity provinceActivity;
    /**
     * Written by the city screen just before it starts this screen.
     */
    public static MyInfoAreaCityActivity cityActivity;

    private List<AreaEntity> areas;
    private AreaDbHelper areaDb;
    private MyUserInfoAreaAdapter adapter;
    /**
     * Stays empty only when getIntent returns null. A missing extra makes it null.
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
        this.areaDb = AreaDbHelper.getInstance(MyInfoAreaCountyActivity.this);
        // Null from the database is turned into an empty list so the adapter and the click handler
        // never see null.
        this.areas = this.areaDb.getChildren(this.parentId);
        if (this.areas == null) {
            this.areas = new ArrayList<>();
        }

        RecyclerView rvAreas = (RecyclerView)findViewById(R.id.rvArea);
        this.adapter = new MyUserInfoAreaAdapter(this.areas);
        this.adapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped county's id goes to pendingDistrictId and its name to
                // pendingDistrictName.
                // Nothing is uploaded from this screen.
                UserInfoHelper.pendingDistrictId = areas.get(position).getAreaId();
                UserInfoHelper.pendingDistrictName = areas.get(position).getAreaName();
                // Only with areaPickerMode 1 does a tap end the selection. With other values the
                // county is recorded and the screen stays open.
                if (UserInfoHelper.areaPickerMode == 1) {
                    finishSelection();
                }
            }
        });
        rvAreas.setLayoutManager(new LinearLayoutManager(this));
        rvAreas.setItemAnimator(new DefaultItemAnimator());
        rvAreas.setAdapter(this.adapter);
    }

    /**
     * Marks the selection as done, closes whichever earlier picker screens are registered, then
     * closes this one.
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
        // Uses the same layout as the province and city screens; only the list contents differ.
        setContentView(R.layout.activity_my_info_area);

        TextView tvViewTitle = (TextView) findViewById(R.id.tvViewTitle);
        tvViewTitle.setText("选择地区");

        View llBack = findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

        loadArguments();
        setupList();
    }
}
