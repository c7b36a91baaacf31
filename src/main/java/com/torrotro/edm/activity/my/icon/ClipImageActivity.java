/*
 * start passes the file path and preference key as extras and waits for a result. onCreate decodes
 * and crops the picture into clipped. upload writes clipped to a cache JPEG, uploads it, saves the
 * returned URL to the user's profile under the key, then stores it in preferences and returns
 * RESULT_OK. A failure at any step leaves preferences unchanged and shows a toast.
 */
package com.torrotro.edm.activity.my.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.ImageUploader;
import com.torrotro.rest.command.CommandManagerMy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "path" to a centred square. Confirming uploads it, saves the URL on the
 * server and in preferences under "key" ("logo" or "wxqr"), then finishes; callers read that key.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate before the confirm button can be used; a failed decode finishes the screen
     * before it is set.
     */
    private Bitmap clipped;
    private String prefsKey;

    public static void start(Activity activity, String path, int requestCode, String prefsKey) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("key", prefsKey);
        activity.startActivityForResult(intent, requestCode);
    }

    private void upload() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                AppUtil.showLoading(ClipImageActivity.this, "正在上传图片");
            }

            @Override
            protected String doInBackground(String... params) {
                // One cache file per key, so a later upload for the same key overwrites the
                // earlier file.
                File file = new File(getCacheDir(), "clip_" + prefsKey + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG quality 90 out of 100.
                    clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An empty string is the failure signal that onPostExecute checks; null is
                    // never returned.
                    return "";
                }
                String url = ImageUploader.uploadPath(file.getPath(), prefsKey);
                // Two steps must succeed: the upload must return a non-empty URL, and saving that
                // URL under the same key must return server code 0; if either fails, the result is
                // "".
                if (AppUtil.isEmpty(url) || CommandManagerMy.saveUsersInfo(
                        new String[]{prefsKey}, new String[]{url}).getCode() != 0) {
                    return "";
                }
                return url;
            }

            @Override
            protected void onPostExecute(String url) {
                AppUtil.dismissLoading();
                if (url.isEmpty()) {
                    AppUtil.showToast(ClipImageActivity.this, "上传图片失败");
                    return;
                }
                // Written only after the server holds the URL, so a caller that sees RESULT_OK
                // reads the new value under the key.
                PrefsHelper.getEditor(ClipImageActivity.this).putString(prefsKey, url).commit();
                setResult(RESULT_OK);
                finish();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Any other click, which here is only the back row, finishes without setting a result.
        if (v.getId() == R.id.tvSave) {
            upload();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_wxcode);

        ((TextView) findViewById(R.id.tvViewTitle)).setText("裁剪图片");
        findViewById(R.id.llBack).setOnClickListener(this);
        TextView okView = (TextView) findViewById(R.id.tvSave);
        okView.setText("确定");
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(this);

        prefsKey = getIntent().getStringExtra("key");
        // decodeFile returns null for a missing or unreadable file, which ends the screen with a
        // toast.
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (source == null) {
            AppUtil.showToast(this, "无法读取图片");
            finish();
            return;
        }
        // Centred square, at most 640 px a side.
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets trim the longer side evenly: a 1200×800 picture gives size 800, an x offset
        // of 200 and a y offset of 0.
        clipped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        if (size > 640) {
            // Larger squares are scaled to 640×640, e.g. 800 shrinks to 640, while a 500 square
            // keeps its size.
            clipped = Bitmap.createScaledBitmap(clipped, 640, 640, true);
        }
        ((ImageView) findViewById(R.id.ivWxCode)).setImageBitmap(clipped);
    }
}
