/*
 * Shows the user's profile from cached shared preferences and lets each row open an editor: the
 * nickname, QR code, address and area screens, inline sheets for sex and birthday, and an avatar
 * flow. For the avatar, the user either picks an image from the gallery or has the camera write
 * one to a fixed file on external storage. onActivityResult then passes the image path to
 * ClipImageActivity for cropping. Because refreshInfo runs in onResume, whatever the child screens
 * or UserInfoHelper write to preferences shows up when the user returns here. Area selection sets
 * the static UserInfoHelper.areaPickerMode to 0, a value the address editor does not act on.
 */
package com.torrotro.edm.activity.my;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.icon.ClipImageActivity;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.ImageLoader2;
import com.torrotro.edm.utils.UriPathUtil;

import java.io.File;
import java.util.Calendar;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView nickNameView;
    private TextView mobileView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView areaView;
    private TextView defaultAddrView;
    private ImageView logoView;

    private Calendar calendar;
    private DatePickerDialog datePickerDialog;

    /**
     * Sex code last read from preferences: 1 maps to male, 2 to female, and anything else,
     * including the default 0, shows as unknown.
     */
    private int sex = 0;

    //头像
    //从相册中选择
    private final int pickRequestCode = 1;
    /**
     * These final fields have constant initializers, which makes them compile-time constants
     * usable as case labels in onActivityResult; their values must stay distinct.
     */
    private final int captureRequestCode = 2;
    private final int cropRequestCode = 3;

    private void startCrop(String path) {
        // The crop screen receives the source image path together with cropRequestCode and the
        // "logo" tag.
        ClipImageActivity.start(this, path, cropRequestCode, "logo");
    }

    /**
     * Uses findViewById, so it must run after setContentView in onCreate. One listener, this
     * activity, serves every clickable row.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tvViewTitle)).setText("个人信息");
        findViewById(R.id.llBack).setOnClickListener(this);

        findViewById(R.id.llNickName).setOnClickListener(this);
        findViewById(R.id.llDefaultAddr).setOnClickListener(this);
        findViewById(R.id.llErea).setOnClickListener(this);
        findViewById(R.id.llErWeiMa).setOnClickListener(this);
        findViewById(R.id.llBirthday).setOnClickListener(this);
        findViewById(R.id.llSex).setOnClickListener(this);

        nickNameView = (TextView) findViewById(R.id.tvNickName);
        mobileView = (TextView) findViewById(R.id.tvMobile);
        sexView = (TextView) findViewById(R.id.tvSex);
        birthdayView = (TextView) findViewById(R.id.tvBirthday);
        areaView = (TextView) findViewById(R.id.tvErea);
        defaultAddrView = (TextView) findViewById(R.id.tvDefaultAddr);
        logoView = (ImageView) findViewById(R.id.ivUserLogo);
        logoView.setOnClickListener(this);
    }

    /**
     * Missing keys fall back to "", so an empty cache shows blank rows instead of failing.
     */
    private void refreshInfo() {
        SharedPreferences preferences = PrefsHelper.getPrefs(this);
        defaultAddrView.setText(preferences.getString("default_addr", ""));
        nickNameView.setText(preferences.getString("nickname", ""));
        mobileView.setText(preferences.getString("Mobile", ""));

        sex = preferences.getInt("sex", 0);

        String logo = preferences.getString("logo", "");

        ImageLoader2.display(this, logoView, logo);

        String sexName = "未知";
        if (sex == 1) {
            sexName = "男";
        } else if (sex == 2) {
            sexName = "女";
        }
        sexView.setText(sexName);
        birthdayView.setText(preferences.getString("birthday", ""));
        // Province and city are joined with no separator, so province "A" and city "B" display as
        // "AB".
        areaView.setText(preferences.getString("province", "")
                + preferences.getString("city", ""));
    }

    //头像窗口
    private void showAvatarDialog() {

        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // If no activity resolves the first pick intent, the
                        // ActivityNotFoundException leads to a second attempt; a failure there is
                        // only printed, and the sheet does nothing further.
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent, pickRequestCode);
                        } catch (ActivityNotFoundException e) {
                            try {
                                // 直接使用ACTION_PICK
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, pickRequestCode);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                })
                .addSheetItem("拍照", null, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full image to clip_temp.bmp at
                        // the external storage root. onActivityResult rebuilds that same path for
                        // the capture case, so the two file names must stay identical.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.bmp")));
                        startActivityForResult(captureIntent, captureRequestCode);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick or capture, are ignored and no
        // crop starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    //获取上一个activity传回的intent数据
                    Uri uri = data.getData();
                    // The gallery returns a content Uri; UriPathUtil turns it into a file path,
                    // because startCrop takes a path.
                    String path = UriPathUtil.getPath(this, uri);
                    startCrop(path);
                    break;
                case captureRequestCode:
                    startCrop(Environment.getExternalStorageDirectory() + "/clip_temp.bmp");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.ivUserLogo:
                showAvatarDialog();
                break;
            case R.id.llNickName:
                AppUtil.openActivity(this, MyInfoNicknameActivity.class);
                break;
            case R.id.llErWeiMa:
                AppUtil.openActivity(this, MyInfoWxCodeActivity.class);
                break;
            case R.id.llDefaultAddr:
                AppUtil.openActivity(this, MyInfoAddrsActivity.class);
                break;
            case R.id.llSex:
                // Each sheet item passes its code (1 or 2) and sexView to UserInfoHelper.saveSex,
                // which gets the view to update.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UserInfoHelper.saveSex(MyInfoActivity.this, 1, sexView);
                            }
                        })
                        .addSheetItem("女", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UserInfoHelper.saveSex(MyInfoActivity.this, 2, sexView);
                            }
                        })
                        .show();
                break;
            case R.id.llBirthday:
                // A fresh Calendar on each tap makes the picker open on the current date, not on
                // the stored birthday.
                calendar = Calendar.getInstance();

                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added. The string has no zero
                        // padding: monthOfYear 0 and dayOfMonth 7 give "<year>-1-7".
                        int month = monthOfYear + 1;
                        String dateS = year + "-" + month + "-" + dayOfMonth;
                        UserInfoHelper.saveBirthday(MyInfoActivity.this, dateS, birthdayView);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            case R.id.llErea:
                AppUtil.openActivity(this, MyInfoAreaProvinceActivity.class);
                // startActivity returns before the picker screen runs, so the mode is already 0
                // when that screen starts.
                UserInfoHelper.areaPickerMode = 0;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        // initViews needs the inflated layout, so it follows setContentView.
        initViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, not only in onCreate, picks up values that child screens
        // wrote to preferences while this screen was hidden.
        super.onResume();
        // 获取缓存用户信息
        refreshInfo();
    }
}
