/*
 * Holds shared helpers for the profile and address screens. It formats an address into one string
 * and saves the sex or birthday to the server, mirroring each into shared preferences and the
 * on-screen view only on success. It also stores the default address text and picks a level icon.
 * Static fields carry the area picker's result between screens. Each save runs its request in an
 * AsyncTask: a loading indicator is shown before the call and dismissed after it, and the server
 * message is toasted either way.
 */
package com.torrotro.edm.activity.my.process;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.AddrEntity;

public class UserInfoHelper
{
    // The area picker's last selection: areaPicked is set once a pick completes, and
    // areaPickerMode tells who opened it (0 the profile, down to the city; 1 the address editor,
    // down to the county).
    public static boolean areaPicked = false;

    /**
     * -1 is the starting value, before any screen sets a mode.
     */
    public static int areaPickerMode = -1;

    /**
     * These static values start empty and persist for the life of the process until they are
     * overwritten.
     */
    public static String pendingProvinceId = "";
    public static String pendingProvinceName = "";
    public static String pendingCityId = "";
    public static String pendingCityName = "";
    public static String pendingDistrictId = "";
    public static String pendingDistrictName = "";

    public static String formatFullAddr(AddrEntity addrEntity)
    {
        // Parts are joined with no separators; for example, "A", "B", "C" and "D" give "ABCD". A
        // null part is appended as the text "null", and a null entity gives "".
        String fullAddr = "";
        if(addrEntity != null)
        {
            fullAddr += addrEntity.getProvince_name();
            fullAddr += addrEntity.getCity_name();
            fullAddr += addrEntity.getDistrict_name();
            fullAddr += addrEntity.getAddress();
        }
        return fullAddr;
    }

    public static void saveSex(final Activity activity,final int sex,final TextView sexView)
    {
        // A negative sex is refused with a toast and no request is sent.
        if(sex < 0)
        {
            AppUtil.showToast(activity, "数据错误,请检查网络或稍后再试");
        }else
        {
            new AsyncTask<String,Void,ExecuteResult<?>>()
            {
                @Override
                protected ExecuteResult<?> doInBackground(String... params)
                {
                    // Field names and values go as parallel arrays, and the value is sent as text;
                    // for example, 1 becomes "1".
                    return CommandManagerMy.saveUsersInfo(new String[]{"sex"}, new String[]{"" + sex});
                }

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    AppUtil.showLoading(activity, "正在保存数据");
                }

                @Override
                protected void onPostExecute(ExecuteResult<?> result)
                {
                    super.onPostExecute(result);
                    AppUtil.dismissLoading();
                    AppUtil.showToast(activity, result.getMsg());

                    // Only code 0 updates the preferences and the view: 1 shows 男, and any other
                    // non-negative value shows 女.
                    if (result.getCode() == 0)
                    {
                        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity);
                        editor.putInt("sex", sex);
                        editor.commit();
                        sexView.setText(sex == 1 ? "男" : "女");
                    }
                }
            }.execute();
        }
    }

    public static void saveBirthday(final Activity activity,final String birthday,final TextView birthdayView)
    {
        // An empty string is refused with a toast, and birthday must be non-null to be tested.
        if(birthday.isEmpty())
        {
            AppUtil.showToast(activity, "数据错误,请检查网络或稍后再试");
        }else
        {
            new AsyncTask<String,Void,ExecuteResult<?>>()
            {
                @Override
                protected ExecuteResult<?> doInBackground(String... params)
                {
                    return CommandManagerMy.saveUsersInfo(new String[]{"birthday"}, new String[]{birthday});
                }

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    AppUtil.showLoading(activity, "正在保存数据");
                }

                @Override
                protected void onPostExecute(ExecuteResult<?> result)
                {
                    super.onPostExecute(result);
                    AppUtil.dismissLoading();
                    AppUtil.showToast(activity, result.getMsg());

                    if (result.getCode() == 0)
                    {
                        SharedPreferences.Editor editor = PrefsHelper.getEditor(activity);
                        editor.putString("birthday", birthday);
                        editor.commit();
                        birthdayView.setText(birthday);
                    }
                }
            }.execute();
        }
    }

    // 保存默认收货地址
    public static void saveDefaultAddr(Context context,String defaultAddr)
    {
        // Uses the same "default_addr" key as saveUserInfo and the address adapter, so each
        // overwrites the others.
        SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
        editor.putString("default_addr",defaultAddr);
        editor.commit();
    }

    public static void setLevelIcon(ImageView levelIcon,int level)
    {
        if(levelIcon != null)
        {
            // The icon is made visible first so a view hidden by an earlier call shows again.
            // Levels 0, 1, 3 and 4 get an image; every other level, including 2, 5, 6 and 10,
            // hides it.
            levelIcon.setVisibility(View.VISIBLE);
            switch (level)
            {
                case 0:
                    levelIcon.setImageResource(R.mipmap.mike);
                    break;
                case 1:
                    levelIcon.setImageResource(R.mipmap.mishang);
                    break;
                case 2:
                    levelIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    levelIcon.setImageResource(R.mipmap.yin);
                    break;
                case 4:
                    levelIcon.setImageResource(R.mipmap.jin);
                    break;
                case 5:
                    levelIcon.setVisibility(View.GONE);
                    break;
                case 6:
                    levelIcon.setVisibility(View.GONE);
                    break;
                case 10:
                    levelIcon.setVisibility(View.GONE);
                    break;
                default:
                    levelIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    // 地址为空安全
    public static String formatAddrNullSafe(AddrEntity orderAddr)
    {
        // Unlike formatFullAddr, this leaves out the street address and treats null parts as
        // empty; for example, "A", null and "C" give "AC".
        String fullAddr = "";
        if(orderAddr != null)
        {
            fullAddr += orderAddr.getProvince_name() == null ? "" : orderAddr.getProvince_name();
            fullAddr += orderAddr.getCity_name() == null ? "" : orderAddr.getCity_name();
            fullAddr += orderAddr.getDistrict_name() == null ? "" : orderAddr.getDistrict_name();
        }
        return fullAddr;
    }
}
