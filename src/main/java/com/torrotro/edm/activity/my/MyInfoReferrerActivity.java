/*
 * Shows the current user's referrer. On creation it fetches the referrer through
 * CommandManagerMy.getReferrer on a background task. On code 0 with a non-null entity it fills the
 * nickname, uid and mobile texts, loads the avatar through ImageLoader2, and sets the level icon
 * through UserInfoHelper.setLevelIcon.
 */
package com.torrotro.edm.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.ImageLoader2;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.ReferrerEntity;

public class MyInfoReferrerActivity extends BaseActivity implements View.OnClickListener {
    private TextView nicknameText;
    private TextView uidText;
    private TextView mobileText;
    private ImageView iconImage;
    private ImageView levelImage;

    private void initViews() {
        TextView top = (TextView)findViewById(R.id.tvViewTitle);
        top.setText("我的推荐人");
        findViewById(R.id.llBack).setOnClickListener(this);

        this.iconImage = (ImageView)findViewById(R.id.ivReferrerIcon);
        this.levelImage = (ImageView)findViewById(R.id.ivReferrerLevel);
        this.nicknameText = (TextView)findViewById(R.id.tvReferrerNickname);
        this.uidText = (TextView)findViewById(R.id.tvReferrerUid);
        this.mobileText = (TextView)findViewById(R.id.tvReferrerMobile);
    }

    /**
     * The loading dialog covers the request and is dismissed before the result is handled.
     */
    private void loadReferrer() {
        new AsyncTask<String, Void, ExecuteResult<ReferrerEntity>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MyInfoReferrerActivity.this, "正在加载数据");
            }

            @Override
            protected ExecuteResult<ReferrerEntity> doInBackground(String... strings) {
                return CommandManagerMy.getReferrer();
            }

            @Override
            protected void onPostExecute(ExecuteResult<ReferrerEntity> executeResult) {
                super.onPostExecute(executeResult);
                AppUtil.dismissLoading();
                // With code 0 but a null entity, the views keep their layout defaults and no
                // message appears.
                if (executeResult.getCode() == 0) {
                    ReferrerEntity entity = executeResult.getRes();
                    if (entity != null) {
                        nicknameText.setText(entity.getNickname());
                        // Concatenation turns the uid into a String. A bare int passed to setText
                        // would be taken as a string resource id.
                        uidText.setText("" + entity.getUid());
                        mobileText.setText(entity.getMobile());
                        ImageLoader2.display(MyInfoReferrerActivity.this, iconImage, entity.getLogo());
                        UserInfoHelper.setLevelIcon(levelImage, entity.getLevel());
                    }
                } else {
                    // Errors show the server's message and leave the views unfilled.
                    AppUtil.showToast(MyInfoReferrerActivity.this, executeResult.getMsg());
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_referrer);
        initViews();
        // Must follow initViews, because the task's callback writes into the view fields set
        // there.
        loadReferrer();
    }
}
