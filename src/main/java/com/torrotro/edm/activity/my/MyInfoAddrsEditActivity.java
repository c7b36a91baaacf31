/*
 * Creates or edits one delivery address. With a serialized "addr" extra it edits that entity;
 * otherwise it starts from an empty AddrEntity that has no id. The area comes from the shared
 * province picker, which leaves its choice in static UserInfoHelper fields. onResume copies those
 * fields into the entity when areaPickerMode is 1 and areaPicked is set. Saving validates the
 * form, sends the whole entity through CommandManagerMy.saveAddr, and updates the cached default
 * address in preferences to match the default flag before finishing; deleting clears that cache in
 * the same way.
 */
package com.torrotro.edm.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;

public class MyInfoAddrsEditActivity extends BaseActivity implements View.OnClickListener {
    private AddrEntity addrEntity;
    private EditText consigneeInput;
    private EditText mobileInput;
    private EditText detailInput;
    private TextView areaView;
    private TextView deleteView;
    private CheckBox defaultCheckBox;
    /**
     * Set once in onCreate from the incoming entity and never updated from the checkbox, so it
     * records whether the address was the default on arrival.
     */
    private boolean isDefaultAddr = false; //是否默认地址
    /**
     * Assigned in onCreate before initViews reads it for the title bar.
     */
    private String titleText = "";

    private void initViews() {
        ((TextView) findViewById(R.id.tvViewTitle)).setText(titleText);
        findViewById(R.id.llBack).setOnClickListener(this);
        TextView saveView = (TextView) findViewById(R.id.tvSave);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(this);

        findViewById(R.id.llErea).setOnClickListener(this);

        consigneeInput = (EditText) findViewById(R.id.txtConsignee);
        mobileInput = (EditText) findViewById(R.id.txtMobile);
        detailInput = (EditText) findViewById(R.id.txtAddr);
        areaView = (TextView) findViewById(R.id.tvArea);

        deleteView = (TextView) findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);

        defaultCheckBox = (CheckBox) findViewById(R.id.cbSelect);
    }

    //refresh addr-----
    private void fillForm() {
        consigneeInput.setText(addrEntity.getConsignee());
        mobileInput.setText(addrEntity.getMobile());
        detailInput.setText(addrEntity.getAddress());

        // The checkbox is only ever set to checked here, never cleared, so a non-default entity
        // keeps the layout's initial state.
        if ("1".equals(addrEntity.getIs_default())) {
            defaultCheckBox.setChecked(true);
        }

        // A missing or empty address_id marks an address the server has not stored yet, so there
        // is nothing to delete and the button is hidden.
        if (addrEntity.getAddress_id() == null || addrEntity.getAddress_id().isEmpty()) {
            //新增地址无删除
            deleteView.setVisibility(View.GONE);
        }
    }

    private void confirmDelete() {
        ConfirmDialog dialog = DialogFactory.create(this);
        dialog.setup("删除提示", "是否删除该收货地址", "确定", "取消");
        dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClickDialog(View view) {
                //delete in service...
                new AsyncTask<String, Integer, ExecuteResult<?>>() {
                    @Override
                    protected ExecuteResult<?> doInBackground(String... params) {
                        // Deletes by the entity's id; this is reachable only when the delete
                        // button is visible, that is, when an id exists.
                        return CommandManagerMy.deleteAddr(addrEntity.getAddress_id());
                    }

                    @Override
                    protected void onPostExecute(ExecuteResult<?> executeResult) {
                        super.onPostExecute(executeResult);
                        //delete cb;
                        AppUtil.dismissLoading();
                        // The server message is shown on success and on failure; the screen stays
                        // open unless the code is 0.
                        AppUtil.showToast(MyInfoAddrsEditActivity.this, executeResult.getMsg());

                        if (executeResult.getCode() == 0) {
                            // Uses the arrival flag rather than the checkbox, so an unsaved change
                            // to the checkbox has no effect on the clean-up.
                            if (isDefaultAddr) {
                                //framgent0中 默认
                                UserInfoHelper.saveDefaultAddr(MyInfoAddrsEditActivity.this, "");
                            }
                            finish();
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        AppUtil.showLoading(MyInfoAddrsEditActivity.this, "正在删除收货地址");
                    }
                }.execute();
            }
        });
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns before anything
     * is sent or changed on the entity.
     */
    private void saveAddress() {
        String consignee = consigneeInput.getText().toString();
        if (consignee.isEmpty()) {
            AppUtil.showToast(this, "请输入收货人姓名");
            return;
        }

        String mobile = mobileInput.getText().toString();
        // The mobile number must be exactly 11 characters; a 10-character entry is rejected. Its
        // characters are not checked for digits.
        if (AppUtil.isBlank(mobile) || mobile.length() != 11) {
            AppUtil.showToast(this, "请输入正确的收货人号码");
            return;
        }
        String address = detailInput.getText().toString();
        if (address.isEmpty()) {
            AppUtil.showToast(this, "请输入收货人详细地址");
            return;
        }
        // The entity is changed before the request, so after a failed save it still holds the form
        // values and a retry sends them again.
        addrEntity.setConsignee(consignee);
        addrEntity.setMobile(mobile);
        addrEntity.setAddress(address);
        // The checkbox state is written as "1" or "0", the same string form that fillForm and the
        // list screen compare against.
        if (defaultCheckBox.isChecked()) {
            addrEntity.setIs_default("1");
        } else {
            addrEntity.setIs_default("0");
        }
        //save
        new AsyncTask<String, Integer, ExecuteResult<?>>() {
            @Override
            protected ExecuteResult<?> doInBackground(String... params) {
                return CommandManagerMy.saveAddr(addrEntity);
            }

            @Override
            protected void onPostExecute(ExecuteResult<?> executeResult) {
                super.onPostExecute(executeResult);
                AppUtil.dismissLoading();
                AppUtil.showToast(MyInfoAddrsEditActivity.this, executeResult.getMsg());

                // An address saved as default caches its formatted full address. One that was
                // default on arrival and is now "0" clears the cache. In any other case the cache
                // is left alone.
                if (executeResult.getCode() == 0) {
                    //refresh
                    if ("1".equals(addrEntity.getIs_default())) {
                        //framgent0中 默认
                        UserInfoHelper.saveDefaultAddr(MyInfoAddrsEditActivity.this, UserInfoHelper.formatFullAddr(addrEntity));
                    } else if (isDefaultAddr) {
                        if ("0".equals(addrEntity.getIs_default())) {
                            UserInfoHelper.saveDefaultAddr(MyInfoAddrsEditActivity.this, "");
                        }
                    }
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MyInfoAddrsEditActivity.this, "正在保存数据");
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llErea:
                // select area...
                AppUtil.openActivity(this, MyInfoAreaProvinceActivity.class);
                // Mode 1 tells this screen's onResume to take the picker's result; startActivity
                // returns before the picker runs, so the value is in place in time.
                UserInfoHelper.areaPickerMode = 1;
                break;
            case R.id.tvDelete:
                confirmDelete();
                break;
            case R.id.tvSave:
                saveAddress();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_addrs_edit);

        // An extra means an existing address; isDefaultAddr and the title are set here because
        // initViews and fillForm read them next.
        if(getIntent().getSerializableExtra("addr") != null) {
            addrEntity = (AddrEntity) getIntent().getSerializableExtra("addr");
            if ("1".equals(addrEntity.getIs_default())) {
                isDefaultAddr = true;
            }
            titleText = "编辑地址";
        } else {
            addrEntity = new AddrEntity();
            titleText = "新增地址";
        }

        initViews();
        // fillForm writes into views that initViews looks up, so it must come second.
        fillForm();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 1 means the area picker was opened from this screen. areaPicked must also be set before
        // the pending values are copied.
        if(UserInfoHelper.areaPickerMode == 1) {
            if(UserInfoHelper.areaPicked) {
                addrEntity.setProvince_id(UserInfoHelper.pendingProvinceId);
                addrEntity.setProvince_name(UserInfoHelper.pendingProvinceName);

                addrEntity.setCity_id(UserInfoHelper.pendingCityId);
                addrEntity.setCity_name(UserInfoHelper.pendingCityName);

                addrEntity.setDistrict_id(UserInfoHelper.pendingDistrictId);
                addrEntity.setDistrict_name(UserInfoHelper.pendingDistrictName);

                // Resetting the mode after copying stops a later resume from copying the pending
                // values into the entity again.
                UserInfoHelper.areaPickerMode = 0;
            }
        }
        // The area label is rebuilt from the entity on every resume. A blank result, such as a new
        // address with no area chosen yet, keeps whatever text the label already shows.
        String name = UserInfoHelper.formatAddrNullSafe(addrEntity);
        if(!AppUtil.isBlank(name)) {
            areaView.setText(name);
        }
    }
}
