/*
 * Fetches the pending-order counts in the background and shows them on three badge views. A badge
 * is hidden when its count is empty or "0". It also writes a user's profile fields into shared
 * preferences. In loadOrderCounts the network call runs in doInBackground, and the views are
 * updated in onPostExecute. If the result carries no entity, the server message is toasted
 * instead. saveUserInfo stores each field under a fixed key and commits them in one batch.
 */
package com.torrotro.edm.activity.my.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.OrderNumsEntity;
import com.torrotro.rest.entity.UsersEntity;

public class MyCenterHelper
{
    // 设置订单数量显示
    public static void loadOrderCounts(final Context context, final TextView waitForPayView, final TextView waitForShipView, final TextView waitForRecvView)
    {
        // The task takes no parameters, so execute() is called with an empty argument list and
        // doInBackground ignores params.
        new AsyncTask<String, Void, ExecuteResult<OrderNumsEntity>>()
        {
            @Override
            protected ExecuteResult<OrderNumsEntity> doInBackground(String... params)
            {
                return CommandManagerMy.getOrderNums();
            }

            @Override
            protected void onPostExecute(ExecuteResult<OrderNumsEntity> result)
            {
                super.onPostExecute(result);
                // A null entity is the failure case here; the result object itself is used without
                // a check.
                OrderNumsEntity orderNumsEntity = result.getRes();
                if (orderNumsEntity != null)
                {
                    // The three counts map in order to the pay, ship and receive views: awaiting
                    // payment, not yet shipped, and shipped (awaiting receipt).
                    String waitForPayCount = orderNumsEntity.getWaitPayCount();
                    String waitForShipCount = orderNumsEntity.getUnShipCount();
                    String waitForRecvCount = orderNumsEntity.getShipedCount();

                    setCountText(waitForPayView, waitForPayCount);
                    setCountText(waitForShipView, waitForShipCount);
                    setCountText(waitForRecvView, waitForRecvCount);
                } else
                {
                    AppUtil.showToast(context, result.getMsg());
                }
            }
        }.execute();
    }

    private static synchronized void setCountText(TextView countView, String countNum)
    {
        // Example: "3" makes the badge visible and shows 3, while "0" or an empty string hides it
        // with GONE, so it takes no layout space.
        if (!AppUtil.isEmpty(countNum) && !"0".equals(countNum))
        {
            countView.setVisibility(View.VISIBLE);
            countView.setText(countNum);
        } else
        {
            countView.setVisibility(View.GONE);
        }
    }

    public static void saveUserInfo(Context context, UsersEntity users)
    {
        SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
        editor.putString("Mobile", users.getMobile());
        // The uid is prefixed with "" so it is stored as text; for example, 42 is saved as "42".
        editor.putString("uid", "" + users.getUid());
        editor.putString("logo", users.getLogo());
        editor.putString("nickname", users.getNickname());
        editor.putString("wxqr", users.getWxqr());
        editor.putInt("sex", users.getSex());
        editor.putString("birthday", users.getBirthday());
        editor.putString("province", users.getProvince());
        editor.putString("city", users.getCity());
        editor.putString("parent_name", users.getParent_name());
        editor.putInt("level", users.getLevel());
        editor.putString("default_addr", users.getDefault_addr());

        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
