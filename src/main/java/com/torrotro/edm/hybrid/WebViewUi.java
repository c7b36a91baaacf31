package com.torrotro.edm.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.share.HeaderMenuPopup;
import com.torrotro.edm.utils.share.SharePopup;

import org.json.JSONObject;

import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.JsBridgeWebView;

/**
 * The UiContent screen: a title bar (back, title, menu) over a JsBridgeWebView that loads the
 * "address" extra.
 */
public class WebViewUi extends BaseActivity implements View.OnClickListener {

    public interface WebOnResult {
        void onWebActivityResult(int requestCode, int resultCode, Intent data);
    }

    private JsBridgeWebView webView;
    private TextView titleView;
    private final HeaderMenuPopup headerMenu = new HeaderMenuPopup();
    private SharePopup sharePopup;
    private boolean showShare = false;
    private JSONObject shareData;
    private WebOnResult webOnResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_activity_web);

        titleView = (TextView) findViewById(R.id.tvViewTitle);
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.ivMenu).setOnClickListener(this);
        setTitle(getIntent().getStringExtra("title"));

        String address = getIntent().getStringExtra("address");
        webView = JsBridgeWebView.create(this);
        ((LinearLayout) findViewById(R.id.llWeb)).addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        JsBridgeMessenger.setupWebView(webView, null, this);
        if (!JsBridgeMessenger.isEmpty(address)) {
            webView.loadUrl(address);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Called by ApiUiShare: "1" or "true" shows the share row of the header menu; data is what
     * the share sheet sends to WeChat ({"model": "{title, desc, link, pic}"}).
     */
    public void setShare(String isshare, JSONObject data) {
        showShare = "1".equals(isshare) || "true".equalsIgnoreCase(isshare);
        shareData = data;
    }

    public void share(View v) {
        if (sharePopup == null) sharePopup = new SharePopup();
        // v belongs to the closed header menu, so the sheet is placed over this screen instead.
        sharePopup.show(this, getWindow().getDecorView(), shareData);
    }

    /**
     * Tells the page that the share sheet's third button was chosen: onJsBridgeResult("share",
     * {"button":3}).
     */
    public void sendMessage() {
        JsBridgeMessenger.sendToPage(webView, "share", "{\"button\":3}");
    }

    public void setWebOnResult(WebOnResult webOnResult) {
        this.webOnResult = webOnResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webOnResult != null) {
            webOnResult.onWebActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ivMenu:
                headerMenu.showPopup(this, v, showShare);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
