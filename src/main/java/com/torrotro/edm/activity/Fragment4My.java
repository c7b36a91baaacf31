/*
 * Shows the account page: a login prompt while logged out, or the stored id, nickname, avatar,
 * level and referrer while logged in, plus rows that open further pages. updateUserInfo draws the
 * profile from shared preferences; loadUserInfo fetches it in the background, passes a valid
 * result to MyCenterHelper.saveUserInfo and then redraws. onResume decides between fetching,
 * redrawing and showing the prompt, and onClick routes each tapped row either to a native activity
 * or to a web page opened through WebViewApi.
 */
package com.torrotro.edm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.activity.my.MyInfoActivity;
import com.torrotro.edm.activity.my.MyInfoReferrerActivity;
import com.torrotro.edm.activity.my.MySettingActivity;
import com.torrotro.edm.activity.my.process.MyCenterHelper;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.edm.base.BaseFragment;
import com.torrotro.edm.utils.ImageLoader2;
import com.torrotro.edm.utils.StatusBarUtil;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.UsersEntity;

import szu.bdi.hybrid.core.WebViewApi;

public class Fragment4My extends BaseFragment implements View.OnClickListener {


    private View rootView;
    /**
     * Bound in onCreateView rather than initViews; only updateStatusBar uses it.
     */
    private TextView titleText;

    private TextView uidText;
    private TextView nicknameText;
    private TextView referrerText;

    /**
     * These two are swapped as a pair: updateUserInfo shows the logged-in layout, the logged-out
     * branch of onResume shows the prompt.
     */
    private LinearLayout loginPromptLayout;
    private LinearLayout loggedInLayout;
    private LinearLayout referrerLayout;

    /**
     * Pending order counts, filled by MyCenterHelper.loadOrderCounts on each resume while logged
     * in.
     */
    private TextView payText;
    private TextView shipText;
    private TextView receiveText;

    /**
     * This fragment is the click listener for every row bound here, and onClick dispatches on the
     * view id, so an id registered here needs a matching case there or its tap does nothing.
     */
    private void initViews() {

        uidText = (TextView) rootView.findViewById(R.id.tvUid);
        nicknameText = (TextView) rootView.findViewById(R.id.tvNickName);
        referrerText = (TextView) rootView.findViewById(R.id.tvReferrer);

        rootView.findViewById(R.id.ivSetting).setOnClickListener(this);
        rootView.findViewById(R.id.llUsersNext).setOnClickListener(this);
        loginPromptLayout = (LinearLayout) rootView.findViewById(R.id.llLoginHide);
        loginPromptLayout.setOnClickListener(this);
        loggedInLayout = (LinearLayout) rootView.findViewById(R.id.llLoginShow);
        referrerLayout = (LinearLayout) rootView.findViewById(R.id.llReferrer);
        referrerLayout.setOnClickListener(this);

        rootView.findViewById(R.id.llFuKuan).setOnClickListener(this);
        rootView.findViewById(R.id.llFaHuo).setOnClickListener(this);
        rootView.findViewById(R.id.llShouHuo).setOnClickListener(this);

        payText = (TextView) rootView.findViewById(R.id.tvFuKuan);
        shipText = (TextView) rootView.findViewById(R.id.tvFaHuo);
        receiveText = (TextView) rootView.findViewById(R.id.tvShouHuo);

        rootView.findViewById(R.id.llTuiHuan).setOnClickListener(this);
        rootView.findViewById(R.id.llShangpin).setOnClickListener(this);
        rootView.findViewById(R.id.llDianPu).setOnClickListener(this);
        rootView.findViewById(R.id.llZhongChou).setOnClickListener(this);
        rootView.findViewById(R.id.llQianBao).setOnClickListener(this);
        rootView.findViewById(R.id.llTuiGuan).setOnClickListener(this);
        rootView.findViewById(R.id.llRenMai).setOnClickListener(this);
        rootView.findViewById(R.id.llDingDang).setOnClickListener(this);
        rootView.findViewById(R.id.llCart).setOnClickListener(this);
    }

    /**
     * Always switches to the logged-in layout, whatever the preferences hold; callers decide when
     * that is right.
     */
    private void updateUserInfo() {
        loginPromptLayout.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.VISIBLE);

        SharedPreferences sp = PrefsHelper.getPrefs(getActivity());

        // Missing keys read as empty strings and a level of -1, so a profile that was never saved
        // shows blank text and the -1 level.
        String uid = sp.getString("uid", "");
        String nickname = sp.getString("nickname", "");
        String logo = sp.getString("logo", "");
        String parentName = sp.getString("parent_name", "");
        int level = sp.getInt("level", -1);

        // A stored uid of "0" is shown as no id at all, e.g. the label reads "多米号：" with nothing
        // after it.
        if (uid.equals("0")) {
            uid = "";
        }

        uidText.setText("多米号：" + uid);
        nicknameText.setText(nickname);


        // With no referrer name the whole row is hidden, so its click handler can only fire when a
        // referrer exists.
        if (AppUtil.isEmpty(parentName)) {
            referrerLayout.setVisibility(View.GONE);
        } else {
            referrerText.setText("我的推荐人：" + parentName);
            referrerLayout.setVisibility(View.VISIBLE);
        }

        ImageView imageLogo = (ImageView) rootView.findViewById(R.id.ivUserLogo);
        System.out.println("imageLogo = " + logo);
        ImageLoader2.display(getActivity(), imageLogo, logo);

        // The level is passed through unchanged, including the -1 default.
        UserInfoHelper.setLevelIcon((ImageView) rootView.findViewById(R.id.ivLevel), level);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Fetches the profile off the UI thread and handles the result in onPostExecute on the UI
        // thread.
        new AsyncTask<String, Void, ExecuteResult<UsersEntity>>() {

            @Override
            protected ExecuteResult<UsersEntity> doInBackground(
                    String... params) {
                return CommandManagerMy.getUsersInfo();
            }

            @Override
            protected void onPostExecute(ExecuteResult<UsersEntity> result) {
                super.onPostExecute(result);

                // The flag is cleared whether or not the fetch succeeds, so a failed fetch is not
                // retried on the next onResume().
                LoginResultHandler.refreshAfterLogin = false;
                // A result counts as valid only when the entity exists and has a non-empty mobile
                // number; otherwise the server's message is shown as a toast and nothing is saved.
                UsersEntity usersEntity = result.getRes();
                if (usersEntity != null
                        && !AppUtil.isEmpty(usersEntity.getMobile())) {
                    MyCenterHelper.saveUserInfo(getActivity(),
                            usersEntity);
                } else {
                    AppUtil.showToast(getActivity(), result.getMsg());
                }

                // The redraw runs on both paths, so a failed fetch still shows whatever profile
                // was stored before.
                updateUserInfo();
            }
        }.execute();
    }

    /**
     * 打开页面
     */
    private void openWebView(WebViewApi.Type type) {
        // Every web row funnels through here; the type alone selects the page to open.
        WebViewApi.openPage(getActivity(), type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my, null);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        initViews();

        return rootView;
    }

    /**
     * Called from MainActivity.switchFragment when this tab becomes visible; the title bar takes
     * the status bar's colour.
     */
    public void updateStatusBar() {
        int color = getResources().getColor(R.color.mainBottom);
        StatusBarUtil.setColor(getActivity(), color, 0XFF);
        titleText.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Profile, settings, login and referrer rows open native activities; order, favourite,
        // wallet, cart and similar rows open web pages by type, e.g. llFaHuo opens OrderWaitShip.
        // Unknown ids are ignored.
        switch (v.getId()) {
            case R.id.ivSetting:// 设置
                intent = new Intent(getActivity(), MySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.llLoginHide:// 登录面板
                AppUtil.openActivity(getActivity(), LRLoginActivity.class);
                break;
            case R.id.llUsersNext:
                AppUtil.openActivity(getActivity(), MyInfoActivity.class);
                break;
            case R.id.llReferrer:// 推荐人
                AppUtil.openActivity(getActivity(), MyInfoReferrerActivity.class);
                break;
            case R.id.llDingDang:// 进入全部订单列表
                openWebView(WebViewApi.Type.OrderList);
                break;
            case R.id.llFuKuan:// 进入待付款的订单列表
                openWebView(WebViewApi.Type.OrderWaitPay);
                break;
            case R.id.llFaHuo:
                openWebView(WebViewApi.Type.OrderWaitShip);
                break;
            case R.id.llShouHuo:
                openWebView(WebViewApi.Type.OrderWaitRecv);
                break;
            case R.id.llTuiHuan:// 进入退换货列表
                openWebView(WebViewApi.Type.OrderRefund);
                break;
            case R.id.llShangpin:// 收藏
                openWebView(WebViewApi.Type.CollectItem);
                break;
            case R.id.llDianPu:
                openWebView(WebViewApi.Type.CollectDian);
                break;
            case R.id.llZhongChou:// 打开我的众筹
                openWebView(WebViewApi.Type.UserZc);
                break;
            case R.id.llQianBao:// 打开我名下的钱包
                openWebView(WebViewApi.Type.Wallet);
                break;
            case R.id.llTuiGuan:
                openWebView(WebViewApi.Type.Materia);
                break;
            case R.id.llRenMai:
                openWebView(WebViewApi.Type.People);
                break;
            case R.id.llCart:
                openWebView(WebViewApi.Type.Cart);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two checks are separate, not if/else: after a login the page redraws at once from
        // stored values, then again when the fetch returns.
        if(LoginResultHandler.refreshAfterLogin){//如果已经登陆，则加载用户信息
            loadUserInfo();
        }
        // Order counts are reloaded on every resume while logged in, not only after a login.
        if (CommandManager.isLogin()) {//如果已经登陆过，则只更新用户信息
            updateUserInfo();
            MyCenterHelper.loadOrderCounts(getActivity(), payText, shipText, receiveText);
        } else {//否则显示登录提示条
            loginPromptLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
    }
}
