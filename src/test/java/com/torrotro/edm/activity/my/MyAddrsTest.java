/*
 * Checks the address screens against the test server. For the list, it covers setting the default
 * (one change refused, one accepted) and deleting only after the confirm dialog. For the editor,
 * it covers field checks, the province, city and county picker, adding, editing and deleting.
 * Server state is read back directly through CommandManagerMy.getAddrList, not through the
 * screens. The seed user starts with two addresses, the first one the default.
 */
package com.torrotro.edm.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.UserInfoHelper;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.AddrEntity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The address list, default, delete, add and edit. */
public class MyAddrsTest extends MyScreensBase {

    /**
     * Fetches the current address list from the server; tests index it by the order the server
     * returns.
     */
    private static List<AddrEntity> serverAddrs() {
        return CommandManagerMy.getAddrList().getRes().getAddresslist();
    }

    /**
     * Waits until the RecyclerView has laid out exactly count child rows, then returns it.
     */
    private RecyclerView rows(MyInfoAddrsActivity a, int count) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void listSetsDefaultAndDeletesOnlyAfterConfirm() {
        loginAsSeedUser();
        RecyclerView list = rows(start(MyInfoAddrsActivity.class), 2);
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.cbSelect);
        CheckBox second = (CheckBox) list.getChildAt(1).findViewById(R.id.cbSelect);
        assertTrue(first.isChecked());
        // A refused change leaves the old default as the only checked row.
        String url = RestFactory.serverUrl;
        // Loopback port 1 refuses the connection, so the default change fails with the
        // network-error toast.
        RestFactory.serverUrl = "http://127.0.0.1:1";
        second.performClick();
        waitUntil(() -> "数据错误,请检查网络或稍后再试".equals(toast()));
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());
        // With the server restored, the same click succeeds and moves the check from the first row
        // to the second.
        RestFactory.serverUrl = url;
        second.performClick();
        waitUntil(() -> !first.isChecked());
        assertTrue(second.isChecked());
        // The server now marks the second address default, and the saved default_addr preference
        // holds its formatted full address.
        AddrEntity now = serverAddrs().get(1);
        assertEquals("1", now.getIs_default());
        assertEquals(UserInfoHelper.formatFullAddr(now),
                PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).getString("default_addr", ""));

        // The first delete is cancelled in the dialog and the second confirmed, so one address is
        // left in both the list and on the server.
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        dialogRoot().findViewById(R.id.dialog_cancel).performClick();
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        dialogRoot().findViewById(R.id.dialog_ok).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, serverAddrs().size());
    }

    @Test
    public void editorChecksFieldsPicksCountyAddsAndEdits() {
        loginAsSeedUser();
        ActivityController<MyInfoAddrsEditActivity> c =
                Robolectric.buildActivity(MyInfoAddrsEditActivity.class).setup();
        MyInfoAddrsEditActivity add = c.get();
        // Each case gives the consignee, mobile, detail address and the expected toast. Name,
        // mobile and detail are checked in that order, and a ten-digit mobile counts as invalid.
        String[][] cases = {{"", "13700000000", "1号", "请输入收货人姓名"},
                {"张三", "1370000000", "1号", "请输入正确的收货人号码"},
                {"张三", "13700000000", "", "请输入收货人详细地址"}};
        for (String[] f : cases) {
            type(add, R.id.txtConsignee, f[0]);
            type(add, R.id.txtMobile, f[1]);
            type(add, R.id.txtAddr, f[2]);
            click(add, R.id.tvSave);
            assertEquals(f[3], toast());
        }
        // The area picker runs province, then city, then county, each screen taken from the next
        // started intent; picking a county finishes that screen.
        click(add, R.id.llErea);
        clickRow(startNext(MyInfoAreaProvinceActivity.class), "北京");
        clickRow(startNext(MyInfoAreaCityActivity.class), "北京市");
        MyInfoAreaCountyActivity county = startNext(MyInfoAreaCountyActivity.class);
        clickRow(county, "东城区");
        assertTrue(county.isFinishing());
        // Pausing and resuming brings the editor back, now showing province, city and county
        // joined together.
        c.pause().resume();
        assertEquals("北京北京市东城区", text(add, R.id.tvArea));
        type(add, R.id.txtAddr, "1号");
        click(add, R.id.tvSave);
        waitUntil(add::isFinishing);
        AddrEntity added = serverAddrs().get(2);
        // Consignee, mobile and the picked county's district id 110101 are concatenated so one
        // assertion covers all three. The new address must not be the default.
        assertEquals("张三13700000000110101", added.getConsignee() + added.getMobile() + added.getDistrict_id());
        assertFalse("1".equals(added.getIs_default()));

        // A fresh list shows three rows; the third row's edit button opens the editor titled for
        // editing.
        RecyclerView list = rows(start(MyInfoAddrsActivity.class), 3);
        list.getChildAt(2).findViewById(R.id.tvEdit).performClick();
        MyInfoAddrsEditActivity edit = startNext(MyInfoAddrsEditActivity.class);
        assertEquals("编辑地址", text(edit, R.id.tvViewTitle));
        type(edit, R.id.txtConsignee, "李四");
        click(edit, R.id.tvSave);
        waitUntil(edit::isFinishing);
        assertEquals("李四", serverAddrs().get(2).getConsignee());

        // Deleting from the editor closes it once the server has deleted the address.
        list.getChildAt(2).findViewById(R.id.tvEdit).performClick();
        MyInfoAddrsEditActivity delete = startNext(MyInfoAddrsEditActivity.class);
        click(delete, R.id.tvDelete);
        dialogRoot().findViewById(R.id.dialog_ok).performClick();
        waitUntil(delete::isFinishing);
        // Deleting from the editor takes the server back to two addresses.
        assertEquals(2, serverAddrs().size());
    }
}
