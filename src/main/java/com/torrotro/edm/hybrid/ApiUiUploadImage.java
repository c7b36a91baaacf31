/*
 * Lets the web page pick images from the album or take a photo, uploads them, and replies with
 * their URLs. The handler reads the limit and upload type, registers a result hook on the calling
 * WebViewUi, then shows an action sheet whose options start activities for result. An OK result
 * starts an AsyncTask that shows a progress dialog, uploads in the background and replies on the
 * main thread. The fields max, type and webViewUi are shared by the handler, the sheet and the
 * upload, so each new request overwrites them.
 */
package com.torrotro.edm.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.clock.album.ui.activity.AlbumActivity;
import com.torrotro.edm.utils.ImageUploader;
import com.torrotro.edm.utils.dialog.DialogFactory;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class ApiUiUploadImage extends HybridApi {


    /**
     * Request codes passed to startActivityForResult; uploadImage switches on them to decide how
     * to read the result.
     */
    private final int START_ALBUM_REQUESTCODE = 0x1;
    private final int CAMERA_WITH_DATA = 0X2;
    private final int CROP_RESULT_CODE = 0X3;

    /**
     * Maximum number of album picks, sent as the "max" extra. Each request sets it from maxnums.
     */
    private int max = 3;
    private String type = "";

    WebViewUi webViewUi = null;

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {

            @Override
            public void handler(String data, final ResponseCallback callback) {
                final Context c = getCallerUi();

                Log.v("ApiUiUploadImage", data);

                JSONObject data_o = JsBridgeMessenger.parseJson(data);
                if (data_o == null) {
                    callback.send("{\"result\":\"FAIL\"}");
                    return;
                }

                // A missing or non-numeric maxnums gives 3, and a missing type gives an empty
                // string.
                max = data_o.optInt("maxnums", 3);
                type = data_o.optString("type", "");

                // The caller must be a WebViewUi, or the cast throws before any reply is sent.
                webViewUi = (WebViewUi)c;
                webViewUi.setWebOnResult(new WebViewUi.WebOnResult() {
                    @Override
                    public void onWebActivityResult(final int requestCode, int resultCode, Intent data) {
                        // Any result code other than RESULT_OK starts no upload and sends no
                        // reply.
                        if (resultCode == Activity.RESULT_OK) {
                            // A null intent leaves the list null. Only the album branch reads the
                            // list; the camera branch reads a fixed file path instead.
                            final List<File> mSelectedImageList = data == null ? null
                                    : (List<File>)data.getSerializableExtra("selectImage");


                            new AsyncTask<String, String, String>() {
                                private Dialog dialog;
                                @Override
                                protected String doInBackground(String... strings) {
                                    return uploadImage(requestCode, mSelectedImageList);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    if(dialog != null) dialog.dismiss();
                                    callback.send(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The dialog can be cancelled by the user, but that only
                                    // closes it: the upload goes on and the reply is still sent.
                                    dialog = DialogFactory.createProgressDialog((Activity) c);
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                }
                            }.execute();
                        }
                    }
                });

                showImageSelete();

            }

            // Builds {"url":[...]} by appending each non-empty upload response in quotes. For
            // example, responses a, empty, b give {"url":["a","b"]}. An unknown code, or no
            // successful upload, gives {"url":[]}.
            private String uploadImage(int requestCode, List<File> mSelectedImageList) {
                //返回结果在子线程中
                String url = "{\"url\":[";

                switch (requestCode) {
                    case START_ALBUM_REQUESTCODE:
                        for (int i = 0; i < mSelectedImageList.size(); i++) {
                            File file = mSelectedImageList.get(i);
                            String uploadResp = ImageUploader.uploadFile(file, type);
                            if (uploadResp.isEmpty()) continue;
                            // A comma is added only when a URL is already listed, so skipped empty
                            // responses leave no stray commas.
                            if (!url.endsWith("[")) url += ",";
                            url += "\"";
                            url += uploadResp;
                            url += "\"";
                        }
                        break;
                    case CAMERA_WITH_DATA:
                        // Reads clip_temp.bmp at the external storage root, the same file that
                        // showImageSelete gives the camera as EXTRA_OUTPUT.
                        String uploadResp = ImageUploader.uploadPath(Environment.getExternalStorageDirectory() + "/clip_temp.bmp", type);
                        if (!uploadResp.isEmpty()) {
                            url += "\"";
                            url += uploadResp;
                            url += "\"";
                        }
                        break;
                }
                url += "]}";

                return url;
            }
        };
    }


    /**
     * Builds an action sheet with two options. The album option is limited to max images; the
     * camera option writes to the fixed temp file. Each option starts its activity for result from
     * webViewUi with its own request code.
     */
    private void showImageSelete() {
        new ActionSheetDialog(webViewUi)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent it = new Intent(webViewUi, AlbumActivity.class);
                                it.putExtra("max", max);
                                webViewUi.startActivityForResult(it, START_ALBUM_REQUESTCODE);
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent it = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                it.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment
                                                .getExternalStorageDirectory(),
                                                "clip_temp.bmp")));
                                webViewUi.startActivityForResult(it, CAMERA_WITH_DATA);

                            }
                        }).show();
    }

}
