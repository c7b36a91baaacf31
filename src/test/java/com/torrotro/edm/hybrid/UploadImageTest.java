/*
 * Checks the picture upload bridge call for both sources offered in its dialog. The album path
 * passes the page's picture limit to the album screen. It returns the chosen files, and the test
 * deletes one of them before upload to check the answer. The camera path reads the picture from a
 * fixed file in external storage. Both paths answer the page with a JSON object whose url array
 * holds one URL for each uploaded picture.
 */
package com.torrotro.edm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.clock.album.ui.activity.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Pictures from the album or the camera, uploaded, their URLs answered. */
public class UploadImageTest extends BridgeTestBase {

    /**
     * Writes a few bytes of text under a picture name; the flow only needs a readable file under
     * that name.
     */
    private static File picture(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(("picture " + name).getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * Waits for the upload to finish, then returns the url array of the answer.
     */
    private JSONArray urls(WebViewUi ui) throws Exception {
        return new JSONObject(waitAnswer(ui)).getJSONArray("url");
    }

    @Test
    public void albumUpToMaxAndCameraPicturesAreUploadedAndAnswered() throws Exception {
        loginAsSeedUser();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        picture(pictures, "a.jpg");
        File b = picture(pictures, "b.png");
        picture(pictures, "c.jpg");
        WebViewUi ui = openPage("http://shop.example/user/comment", "评价");

        // maxnums 2 caps how many pictures the album lets the user choose.
        call(ui, "ApiUiUploadImage", "{maxnums:2,type:'comment'}");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult toAlbum = shadowOf(ui).getNextStartedActivityForResult();
        // The page's maxnums reaches the album as its max extra.
        assertEquals(2, toAlbum.intent.getIntExtra("max", 0));
        AlbumActivity album = next(AlbumActivity.class);
        // The row showing a.jpg sits inside the list of all pictures, so its parent is that list.
        ViewGroup list = (ViewGroup) ((ViewGroup) findText(album.getWindow().getDecorView(), "a.jpg").getParent());
        // Clicks every picture, including the third, although only 2 may be chosen.
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).performClick();
        clickText(album.getWindow().getDecorView(), "完成");
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // b.png is gone before it is uploaded: the answer holds the one URL and stays valid JSON.
        assertTrue(b.delete());
        // The album's result goes back to the web screen that asked for it, which starts the
        // upload.
        shadowOf(ui).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertEquals(1, urls(ui).length());
        assertTrue(urls(ui).getString(0).startsWith("http"));

        // Without maxnums the call still opens the same choice dialog.
        call(ui, "ApiUiUploadImage", "{type:'comment'}");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult toCamera = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The camera path reads clip_temp.bmp from the root of external storage, so the file must
        // exist before the result arrives.
        picture(Environment.getExternalStorageDirectory(), "clip_temp.bmp");
        // The camera returns no data intent; the screen finds the picture by its fixed file name.
        shadowOf(ui).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        assertEquals(1, urls(ui).length());
    }
}
