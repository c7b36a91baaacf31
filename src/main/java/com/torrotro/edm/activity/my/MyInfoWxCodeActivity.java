/*
 * Shows the image whose location is stored under the "wxqr" preference key and lets the user
 * replace it. Tapping the image opens an action sheet to pick from the gallery or take a photo.
 * Either result becomes a file path that is handed to ClipImageActivity with the crop request code
 * and the "wxqr" key. onResume reloads the stored value each time the screen comes to the front,
 * so anything saved under that key while away is displayed on return.
 */
package com.torrotro.edm.activity.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.icon.ClipImageActivity;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.ImageLoader2;
import com.torrotro.edm.utils.UriPathUtil;

import java.io.File;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class MyInfoWxCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three request codes must differ so onActivityResult can tell results apart. Being final
     * with constant values makes them usable as switch labels.
     */
    private final int pickRequestCode = 1;
    private final int captureRequestCode = 2;
    private final int cropRequestCode = 3;

    private ImageView qrImage;

    private void cropImage(String filePath) {
        // Starts the crop screen with this activity as caller and passes the "wxqr" key along.
        ClipImageActivity.start(MyInfoWxCodeActivity.this, filePath, cropRequestCode, "wxqr");
    }

    private void initViews() {
        TextView top = (TextView)findViewById(R.id.tvViewTitle);
        top.setText("微信二维码");
        findViewById(R.id.llBack).setOnClickListener(this);

        this.qrImage = (ImageView)findViewById(R.id.ivWxCode);
        this.qrImage.setOnClickListener(this);
    }

    private void showPickDialog() {

        // Cancelable, including by touching outside, in which case nothing is started.
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try {
                            // If no activity handles the pick, ActivityNotFoundException leads to
                            // one more attempt. A failure there is only logged, so nothing opens.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, pickRequestCode);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, pickRequestCode);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to clip_temp.bmp in the external
                        // storage root. The result intent need not carry that path, so
                        // onActivityResult rebuilds it.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "clip_temp.bmp")));
                        startActivityForResult(intent, captureRequestCode);
                    }
                })
                .show();
    }//end showPickDialog

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current image stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    // The gallery returns a content Uri, which UriPathUtil.getPath turns into a
                    // file path for the crop screen.
                    String filePath = UriPathUtil.getPath(MyInfoWxCodeActivity.this, data.getData());
                    cropImage(filePath);
                    break;
                case captureRequestCode: //调用相机后返回
                    // Must name the same file the capture intent wrote to.
                    String newFilePath = Environment.getExternalStorageDirectory() + "/clip_temp.bmp";
                    cropImage(newFilePath);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.ivWxCode:
                showPickDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_wxcode);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default is passed to ImageLoader2 when nothing has been stored yet.
        String url = PrefsHelper.getPrefs(MyInfoWxCodeActivity.this).getString("wxqr", "");
        ImageLoader2.display(MyInfoWxCodeActivity.this, this.qrImage, url);
    }
}
