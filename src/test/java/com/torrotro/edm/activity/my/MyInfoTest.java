/*
 * Drives the profile screens end to end on Robolectric, from login through each edit, and checks
 * that every change shows on screen and reaches the server copy of the user. Each test logs in as
 * the seed user first. Some tests also read the shared preferences the screens write. Screens are
 * opened by following the intent the previous screen started, using helpers from MyScreensBase.
 * The picture tests share one routine: pick an image through the gallery result, crop it, save it,
 * then return the URL the app stored.
 */
package com.torrotro.edm.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.icon.ClipImageActivity;
import com.torrotro.edm.activity.my.process.MyCenterHelper;
import com.torrotro.rest.entity.UsersEntity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Profile, area, avatar and WeChat QR code. */
public class MyInfoTest extends MyScreensBase {
    /**
     * The Robolectric application every screen in a test runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences the screens write to, read back to check the stored city and picture URLs.
     */
    private final SharedPreferences prefs = PrefsHelper.getPrefs(app);

    @Test
    public void profileShowsCacheAndSavesNicknameSexAndBirthday() {
        loginAsSeedUser();
        // Saves the server user into the local cache, so the profile shows cached mobile and
        // address on first draw.
        MyCenterHelper.saveUserInfo(app, serverUser());
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity a = c.get();
        assertEquals("13800000000", text(a, R.id.tvMobile));
        assertTrue(text(a, R.id.tvDefaultAddr).startsWith("广东省广州市越秀区"));

        click(a, R.id.llNickName);
        MyInfoNicknameActivity n = startNext(MyInfoNicknameActivity.class);
        // Counter is typed characters over a limit of 8: the cached nickname gives 4/8, and typing
        // 小明 below gives 2/8.
        assertEquals("4/8", text(n, R.id.tvNumberLimit));
        // An empty nickname must be refused with a toast and no save.
        type(n, R.id.txtNickname, "");
        click(n, R.id.tvSave);
        assertEquals("请输入用户昵称", toast());
        type(n, R.id.txtNickname, "小明");
        assertEquals("2/8", text(n, R.id.tvNumberLimit));
        click(n, R.id.tvSave);
        // The nickname screen finishes only after the save succeeds, so waiting on it orders the
        // server check after the save.
        waitUntil(n::isFinishing);
        assertEquals("小明", serverUser().getNickname());
        // Pausing and resuming the profile makes it read the new nickname, which the next
        // assertion expects on screen.
        c.pause().resume();
        assertEquals("小明", text(a, R.id.tvNickName));

        click(a, R.id.llSex);
        clickText(dialogRoot(), "女");
        waitUntil(() -> "女".equals(text(a, R.id.tvSex)));
        // Choosing 女 is stored on the server as sex code 2.
        assertEquals(2, serverUser().getSex());

        click(a, R.id.llBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; the screen writes the date
        // unpadded, giving 1990-5-6.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1990-5-6".equals(text(a, R.id.tvBirthday)));
        assertEquals("1990-5-6", serverUser().getBirthday());
    }

    @Test
    public void areaPickerSavesProvinceAndCity() {
        loginAsSeedUser();
        MyInfoActivity a = start(MyInfoActivity.class);
        // Opens the province list, whose pick leads to the city list.
        click(a, R.id.llErea);
        MyInfoAreaProvinceActivity province = startNext(MyInfoAreaProvinceActivity.class);
        clickRow(province, "广东省");
        MyInfoAreaCityActivity city = startNext(MyInfoAreaCityActivity.class);
        clickRow(city, "深圳市");
        waitUntil(city::isFinishing);
        // Finishing the city screen also closes the province screen below it, so the user lands
        // back on the profile.
        assertTrue(province.isFinishing());
        UsersEntity user = serverUser();
        assertEquals("广东省深圳市", user.getProvince() + user.getCity());
        // Only the city name goes to the city preference; the province is kept on the server only.
        assertEquals("深圳市", prefs.getString("city", ""));
    }

    /** Picks a small picture from the "gallery", crops and uploads it; answers the stored URL. */
    private String pickAndClip(Activity screen, int pictureView, String key) throws Exception {
        File png = new File(app.getFilesDir(), "pick.png");
        // A 30 by 20 picture, wider than tall, so the crop step has something to cut.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        click(screen, pictureView);
        clickText(dialogRoot(), "从相册选择");
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the gallery's answer straight to the screen, as if the user had picked the
        // file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        ClipImageActivity clip = startNext(ClipImageActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) clip.findViewById(R.id.ivWxCode)).getDrawable()).getBitmap();
        // The crop screen shows a 20 by 20 square, the shorter side of the 30 by 20 picture.
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());
        click(clip, R.id.tvSave);
        waitUntil(clip::isFinishing);
        // An empty value here means the upload or the save did not happen.
        String url = prefs.getString(key, "");
        assertFalse(url.isEmpty());
        return url;
    }

    @Test
    public void avatarIsCroppedUploadedAndSaved() throws Exception {
        loginAsSeedUser();
        // The avatar URL goes under preference key logo, and the server user's logo must match it.
        String url = pickAndClip(start(MyInfoActivity.class), R.id.ivUserLogo, "logo");
        assertEquals(url, serverUser().getLogo());
    }

    @Test
    public void wxQrCodeIsCroppedUploadedAndSaved() throws Exception {
        loginAsSeedUser();
        // The QR code runs the same pick, crop and upload path from its own screen, under key
        // wxqr.
        String url = pickAndClip(start(MyInfoWxCodeActivity.class), R.id.ivWxCode, "wxqr");
        assertEquals(url, serverUser().getWxqr());
    }
}
