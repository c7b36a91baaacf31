/*
 * Shows a confirm dialog that the web page asks for and reports which button was pressed through
 * the bridge callback. The request JSON gives title, content and style, and style picks one of
 * three layouts: OK only, cancel only, or both buttons. Replies are sent only from the click
 * listeners, so nothing is sent while the dialog is waiting for a click.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiAlert extends HybridApi {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, final ResponseCallback callback) {
                Context c = getCallerUi();

                Log.v("ApiUiAlert", data);


                JSONObject data_o = JsBridgeMessenger.parseJson(data);


                // These defaults hold when parsing fails: the fixed title, with empty content and
                // style. An empty style selects the two-button layout.
                String title = "示例商城", content = "", style = "";
                if (data_o != null) {
                    // An empty or missing title falls back to the same default title. optString
                    // gives an empty string for a missing key, so content and style are never null
                    // here.
                    title = data_o.optString("title"); if (JsBridgeMessenger.isEmpty(title)) title = "示例商城";
                    content = data_o.optString("content");
                    style = data_o.optString("style");
                }

                // The style match is exact and case-sensitive, so "ok" falls through to the
                // two-button branch.
                if (style.equals("OK")) {
                    ConfirmDialog dialog = DialogFactory.create(c);
                    dialog.setup(title, content, "确定", null);
                    dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClickDialog(View v) {
                            String result = "{\"result\":\"OK\"}";
                            callback.send(result);
                        }
                    });
                } else if (style.equals("CANCEL")) {
                    ConfirmDialog dialog = DialogFactory.create(c);
                    // Only the fourth argument is set, with null in the third place, and only a
                    // cancel listener is registered, so the reply can only be CANCEL.
                    dialog.setup(title, content, null, "取消");
                    dialog.setCancelListener(new ConfirmDialog.CancelClickListener() {
                        @Override
                        public void onClickDialog(View v) {
                            String result = "{\"result\":\"CANCEL\"}";
                            callback.send(result);
                        }
                    });
                } else {
                    // Any other style, including an empty one, gets both labels and both
                    // listeners, and each listener replies with its own result.
                    ConfirmDialog dialog = DialogFactory.create(c);
                    dialog.setup(title, content, "确定", "取消");
                    dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClickDialog(View v) {
                            String result = "{\"result\":\"OK\"}";
                            callback.send(result);
                        }
                    });
                    dialog.setCancelListener(new ConfirmDialog.CancelClickListener() {
                        @Override
                        public void onClickDialog(View v) {
                            String result = "{\"result\":\"CANCEL\"}";
                            callback.send(result);
                        }
                    });
                }
            }
        };
    }
}
/*
{
content: contenttext,
title: titletext,
style: OK\CANCEL\ 否则为两按钮样式
}
 */
