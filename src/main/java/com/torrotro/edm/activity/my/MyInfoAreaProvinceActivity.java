/*
 * First level of the area picker. It lists the children of area id "1" from the local database. If
 * there are none, it fills the database on a background task, then re-reads the list and refreshes
 * the adapter in place. A tap stores the province in UserInfoHelper, resets areaPicked and
 * registers this screen in MyInfoAreaCountyActivity.provinceActivity. It then opens the city
 * screen with the province id.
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
import com.torrotro.db.AreaDbHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.MyUserInfoAreaAdapter;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseAdapter;
import com.torrotro.edm.utils.UriPathUtil;
import com.torrotro.rest.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

public class MyInfoAreaProvinceActivity extends BaseActivity implements View.OnClickListener {
    private List<AreaEntity> areas;
    private AreaDbHelper areaDb;
    private MyUserInfoAreaAdapter adapter;

    /**
     * 初始化视图
     */
    private void initView() {
        this.areaDb = AreaDbHelper.getInstance(MyInfoAreaProvinceActivity.this);
        // Provinces are the children of id "1"; the city and county screens use the tapped id as
        // their parent.
        this.areas = this.areaDb.getChildren("1");
        // Null and empty are treated alike. An empty list is created first so the adapter built
        // below exists before loadProvinces fills that list.
        if (this.areas == null || this.areas.size() < 1) {
            this.areas = new ArrayList<>();
            // Runs asynchronously. onPostExecute is posted to the UI thread after initView
            // returns, so adapter is already set when the callback uses it.
            loadProvinces();
        }

        RecyclerView rvAreas = (RecyclerView)findViewById(R.id.rvArea);
        this.adapter = new MyUserInfoAreaAdapter(this.areas);
        this.adapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped province's id goes to pendingProvinceId and its name to
                // pendingProvinceName. MyInfoAreaCityActivity later uploads and stores that name
                // as "province".
                // areaPicked is reset for the new selection.
                UserInfoHelper.pendingProvinceId = areas.get(position).getAreaId();
                UserInfoHelper.pendingProvinceName = areas.get(position).getAreaName();
                UserInfoHelper.areaPicked = false;

                // Registered before the city screen starts, so a later finishSelection on the city
                // or county screen can close it.
                MyInfoAreaCountyActivity.provinceActivity = MyInfoAreaProvinceActivity.this;
                Intent intent = new Intent(MyInfoAreaProvinceActivity.this, MyInfoAreaCityActivity.class);
                intent.putExtra("areaId", areas.get(position).getAreaId());
                startActivity(intent);
            }
        });
        rvAreas.setLayoutManager(new LinearLayoutManager(this));
        rvAreas.setItemAnimator(new DefaultItemAnimator());
        rvAreas.setAdapter(this.adapter);
    }

    /**
     * 加载省份数据
     */
    private void loadProvinces() {
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MyInfoAreaProvinceActivity.this, "正在初始化省份数据...");
            }

            @Override
            protected Integer doInBackground(String... strings) {
                // The integer result 0 is the only value treated as success below.
                return UriPathUtil.initAreaData(MyInfoAreaProvinceActivity.this);
            }

            @Override
            protected void onPostExecute(Integer executeResult) {
                super.onPostExecute(executeResult);
                AppUtil.dismissLoading();
                // On any other result the list stays empty and no message is shown.
                if (executeResult == 0) {
                    List<AreaEntity> items = areaDb.getChildren("1");
                    System.out.println("数据数量=" + items.size());
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // holds this same instance. refresh then redraws it.
                    areas.clear();
                    areas.addAll(items);
                    adapter.refresh();
                }
            }
        }.execute();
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

        initView();
    }
}
