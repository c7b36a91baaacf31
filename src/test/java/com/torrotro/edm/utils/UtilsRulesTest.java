/*
 * Checks the area tree that the province and city pickers read, and the app's update check. The
 * area test loads the area data twice to show the load can run again. It then walks the tree from
 * the root id 1 down to a district, and checks that a leaf id and a null id return no children.
 * The update test runs the check, waits for its dialog, and checks the stored version code, the
 * offered version, and the view intent that the OK button starts.
 */
package com.torrotro.edm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.db.AreaDbHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.rest.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The area tree the pickers walk, and the update check. */
public class UtilsRulesTest extends AppTestBase {

    /**
     * Formats areas as "id name" in list order, so one string equality checks both the ids and
     * their order.
     */
    private static String names(List<AreaEntity> areas) {
        List<String> names = new ArrayList<>();
        for (AreaEntity a : areas) names.add(a.getAreaId() + " " + a.getAreaName());
        return names.toString();
    }

    @Test
    public void areaDataGivesProvincesCitiesAndCounties() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        AreaDbHelper db = AreaDbHelper.getInstance(context);

        // Both loads return 0.
        assertEquals(0, UriPathUtil.initAreaData(context));
        // Loading twice (the picker does so whenever it finds no provinces) keeps one copy.
        assertEquals(0, UriPathUtil.initAreaData(context));

        // The children of id 1 are the provinces.
        String provinces = names(db.getChildren("1"));
        assertTrue(provinces, provinces.contains("110000 北京") && provinces.contains("440000 广东省")
                && provinces.contains("310000 上海"));
        // Each level is found by asking for the children of its parent's id, in id order.
        assertEquals("[440100 广州市, 440300 深圳市]", names(db.getChildren("440000")));
        assertEquals("[440103 荔湾区, 440104 越秀区]", names(db.getChildren("440100")));
        // A district has no children.
        assertEquals("[]", names(db.getChildren("440104")));
        // The city screen passes null when it got no "areaId" extra.
        assertEquals("[]", names(db.getChildren(null)));
    }

    @Test
    public void updateCheckStoresCodeAndOffersNewerVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppInitializer.checkUpdate(activity);
        // The check runs asynchronously and shows its dialog only when it finishes.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The fetched version code, 2, is stored even before the user answers the dialog.
        assertEquals(2, PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).getInt("version_code", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(content, content.contains("1.1.0"));

        dialog.findViewById(R.id.dialog_ok).performClick();
        // OK opens the download address with a view intent instead of downloading inside the app.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().startsWith("http"));
    }
}
