/*
 * Hosts the four bottom tabs, Fragment1ECShop, Fragment2ManyRaise, Fragment3Message and
 * Fragment4My, in one frame, showing one and hiding the rest. onCreate builds a hidden WebView for
 * silent login, creates the tabs and runs AppInitializer; onStart loads the silent-login page each
 * time. Tab changes come from btnOnClick or from an AppState jump request in onResume, and both go
 * through switchFragment, which swaps visibility, restyles the tab bar and lets the new fragment
 * colour the status bar. The message icon follows the "has_no_read_msg" preference, which
 * Fragment3Message writes before calling refreshMessageIcon.
 */
package com.torrotro.edm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.AppInitializer;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManager;

import java.util.ArrayList;
import java.util.List;

import szu.bdi.hybrid.core.JsBridgeWebView;
import szu.bdi.hybrid.core.WebViewApi;

public class MainActivity extends BaseActivity {

    /**
     * Assigned in onCreate, so fragments that call getInstance reach the running activity.
     */
    private static MainActivity instance;

    /**
     * True between onResume and onPause; public and static so other classes can read it.
     */
    public static boolean isForeground = false;

    /** JS-Java通信的桥 */
    private JsBridgeWebView silentLoginWebView;
    /** Fragment列表 */
    private List<Fragment> fragments = new ArrayList<>();
    /** 当前选中的选项卡索引 */
    private int currentIndex = 0;
    /** 前一个选中的选项卡索引 */
    private int previousIndex = 0;
    /**
     * A cached copy of the preference, read again before each icon update.
     */
    private boolean hasUnreadMessage = false;

    private TextView shopText;
    private TextView manyRaiseText;
    private TextView messageText;
    private TextView myText;
    private ImageView shopIcon;
    private ImageView manyRaiseIcon;
    private ImageView messageIcon;
    private ImageView myIcon;

    public static synchronized MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    /**
     * 初始化控件
     */
    private void initTabs() {
        shopText = (TextView) findViewById(R.id.tvShop);
        manyRaiseText = (TextView) findViewById(R.id.tvManyRaise);
        messageText = (TextView) findViewById(R.id.tvMessage);
        myText = (TextView) findViewById(R.id.tvMy);

        shopIcon = (ImageView) findViewById(R.id.ivShop);
        manyRaiseIcon = (ImageView) findViewById(R.id.ivManyRaise);
        messageIcon = (ImageView) findViewById(R.id.ivMessage);
        myIcon = (ImageView) findViewById(R.id.ivMy);

        // All four fragments are added in one transaction with their tab constant as tag; three
        // are hidden so only the shop tab shows at start.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tabs the system restored from a saved state give way to the new ones added below.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }

        Fragment1ECShop fragment1 = new Fragment1ECShop();
        transaction.add(R.id.frameLayout, fragment1, AppState.shopTab + "");
        Fragment2ManyRaise fragment2 = new Fragment2ManyRaise();
        transaction.add(R.id.frameLayout, fragment2, AppState.manyRaiseTab + "");
        transaction.hide(fragment2);
        // Taken from getInstance rather than constructed, so the object held here is the one other
        // callers of Fragment3Message.getInstance receive.
        Fragment3Message fragment3 = Fragment3Message.getInstance();
        transaction.add(R.id.frameLayout, fragment3, AppState.messageTab + "");
        transaction.hide(fragment3);
        Fragment4My fragment4 = new Fragment4My();
        transaction.add(R.id.frameLayout, fragment4, AppState.myTab + "");
        transaction.hide(fragment4);
        transaction.show(fragment1);
        transaction.commit();

        // updateTabStyles runs only on a tab switch, so the unread marker for the first screen is
        // set here.
        if(PrefsHelper.getPrefs(this).getBoolean("has_no_read_msg", false)){
            messageIcon.setImageResource(R.mipmap.smst);
        }

        // Filled in tab order, so currentIndex and previousIndex can index this list directly.
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
    }

    /**
     * Records the new tab as previous first, so the next switchFragment knows which fragment to
     * hide.
     */
    private void updateTabStyles() {
        previousIndex = currentIndex;

        hasUnreadMessage = PrefsHelper.getPrefs(this).getBoolean("has_no_read_msg", false);


        if (currentIndex == AppState.shopTab) {
            shopText.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
            shopIcon.setImageResource(R.mipmap.shop_h);
        } else {
            shopText.setTextColor(ContextCompat.getColor(this, R.color.mainText));
            shopIcon.setImageResource(R.mipmap.shop);
        }
        if (currentIndex == AppState.manyRaiseTab) {
            manyRaiseText.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
            manyRaiseIcon.setImageResource(R.mipmap.zhch_h);
        } else {
            manyRaiseText.setTextColor(ContextCompat.getColor(this, R.color.mainText));
            manyRaiseIcon.setImageResource(R.mipmap.zhch);
        }
        // The message icon has four variants, selected or not and with or without the unread
        // marker; the marker needs both the preference and a login.
        if (currentIndex == AppState.messageTab) {
            messageText.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
            if (hasUnreadMessage && CommandManager.isLogin()) {
                messageIcon.setImageResource(R.mipmap.smst_h);
            } else {
                messageIcon.setImageResource(R.mipmap.sms_h);
            }
        } else {
            messageText.setTextColor(ContextCompat.getColor(this, R.color.mainText));
            if (hasUnreadMessage && CommandManager.isLogin()) {
                messageIcon.setImageResource(R.mipmap.smst);
            } else {
                messageIcon.setImageResource(R.mipmap.sms);
            }
        }
        if (currentIndex == AppState.myTab) {
            myText.setTextColor(ContextCompat.getColor(this, R.color.mainColor));
            myIcon.setImageResource(R.mipmap.user_h);
        } else {
            myText.setTextColor(ContextCompat.getColor(this, R.color.mainText));
            myIcon.setImageResource(R.mipmap.user);
        }
    }

    /**
     * 按钮的点击事件处理
     *
     * @param v 点击的视图
     */
    public void btnOnClick(View v) {
        // A null view selects the messages tab, which lets code open it without a real click.
        if (v == null) {
            currentIndex = AppState.messageTab;
        } else {
            switch (v.getId()) {
                case R.id.llShop:
                    currentIndex = AppState.shopTab;
                    break;
                case R.id.llManyRaise:
                    currentIndex = AppState.manyRaiseTab;
                    break;
                case R.id.llMessage:
                    currentIndex = AppState.messageTab;
                    break;
                case R.id.llMy:
                    currentIndex = AppState.myTab;
                    break;
                // A second view id that also leads to the many-raise tab.
                case R.id.zhongChou:
                    currentIndex = AppState.manyRaiseTab;
                    break;
                default:
                    break;
            }
        }

        // While logged out, the messages and my tabs open the login screen instead, passing the
        // requested tab as "index", and return without switching, back on the tab still shown.
        if (CommandManager.isLogin() == false) {

            if (currentIndex == AppState.messageTab) {
                Intent intent = new Intent(MainActivity.this, LRLoginActivity.class);
                intent.putExtra("index", AppState.messageTab);
                startActivity(intent);
                currentIndex = previousIndex;
                return;
            }
            if (currentIndex == AppState.myTab) {
                Intent intent = new Intent(MainActivity.this, LRLoginActivity.class);
                intent.putExtra("index", AppState.myTab);
                startActivity(intent);
                currentIndex = previousIndex;
                return;
            }

        }
        switchFragment();
    }

    /**
     * Touches only the message icon; unlike updateTabStyles it does not check the login state.
     */
    public void refreshMessageIcon() {
        hasUnreadMessage = PrefsHelper.getPrefs(this).getBoolean("has_no_read_msg", false);
        if (currentIndex == AppState.messageTab) {
            if (hasUnreadMessage) {
                messageIcon.setImageResource(R.mipmap.smst_h);
            } else {
                messageIcon.setImageResource(R.mipmap.sms_h);
            }
        } else {
            if (hasUnreadMessage) {
                messageIcon.setImageResource(R.mipmap.smst);
            } else {
                messageIcon.setImageResource(R.mipmap.sms);
            }
        }
    }

    /**
     * 切换Fragment
     */
    public void switchFragment() {
        // previousIndex is the tab last styled; picking it again returns early, skipping the
        // transaction, the styling and the status bar.
        Fragment previous = fragments.get(previousIndex);
        Fragment current = fragments.get(currentIndex);

        if (previous == current) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null slot gets a new fragment, which is stored back in the list and added under its
        // index as tag; an existing one is just shown, e.g. going from 0 to 2 hides the shop tab
        // and shows the message tab.
        if (current == null) {
            switch (currentIndex) {
                case 0:
                    current = new Fragment1ECShop();
                    break;
                case 1:
                    current = new Fragment2ManyRaise();
                    break;
                case 2:
                    current = Fragment3Message.getInstance();
                    break;
                case 3:
                    current = new Fragment4My();
                    break;
                default:
                    break;
            }

            fragments.set(currentIndex, current);

            transaction.hide(previous).add(R.id.frameLayout, current,
                    currentIndex + "");
        } else {
            transaction.hide(previous).show(current);
        }

        // commitAllowingStateLoss lets the switch go through even if the activity's state has
        // already been saved, at the price of the change not being kept in that saved state.
        transaction.commitAllowingStateLoss();

        // Runs after the commit so previousIndex now holds the tab just shown.
        updateTabStyles();

        // Each fragment type has its own status bar method, hence the type checks.
        if (current instanceof Fragment1ECShop) {
            ((Fragment1ECShop)current).setupStatusBar();
        } else if (current instanceof Fragment2ManyRaise) {
            ((Fragment2ManyRaise)current).setupStatusBar();
        } else if (current instanceof Fragment3Message) {
            ((Fragment3Message)current).updateStatusBar();
        } else if (current instanceof Fragment4My) {
            ((Fragment4My)current).updateStatusBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // 这里的WebView仅用于支持java-Javascript通信，并没有展示UI方面的意义
        silentLoginWebView = WebViewApi.createWebView(this, WebViewApi.Type.SilentLogin);

        instance = this;

        // 初始化底部控件
        initTabs();

        // Runs after the tabs exist.
        AppInitializer.init(this);

    }

    // 按返回键时弹出确认退出的对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press reacts; repeats from a held key are ignored. The dialog's OK button
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ConfirmDialog dialog = DialogFactory.create(this);
            dialog.setup("退出应用", "是否确认退出益多米", "确定", "取消");
            dialog.setOkListener(new ConfirmDialog.DialogClickListener() {

                @Override
                public void onClickDialog(View v) {
                    finish();
                }
            });
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Refreshed on each return to the foreground, since Fragment3Message may have changed the
        // preference in the meantime.
        hasUnreadMessage = PrefsHelper.getPrefs(this).getBoolean("has_no_read_msg", false);

        // 根据条件，决定是否更换显示的Fragment
        if (AppState.jumpToTab && AppState.jumpTabIndex > -1) {
            currentIndex = AppState.jumpTabIndex;
            switchFragment();
            AppState.jumpToTab = false;
            AppState.jumpTabIndex = -1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the silent-login page each time the activity becomes visible, not only at
        // creation.
        silentLoginWebView.loadUrl(WebViewApi.Type.SilentLogin.getUrl());
    }
}
