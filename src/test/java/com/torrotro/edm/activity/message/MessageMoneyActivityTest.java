/*
 * Exercises the money-message screen: paging through the footer, pull-to-refresh, opening a row's
 * link, the long-press edit mode with select-all and cancel, a refresh after a failed first load,
 * and deleting checked messages. Every test first runs the @Before setup, which logs in the seed
 * user and opens the screen with a first page of ten rows. Edit state lives in static members,
 * MessageMoneyActivity.editMode and MoneyMessageAdapter's msgId map and checked list, so the
 * assertions read it from the classes rather than the instance. As in the other list screens, data
 * indexes sit one below list positions.
 */
package com.torrotro.edm.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.message.adapter.MoneyMessageAdapter;
import com.torrotro.edm.hybrid.WebViewUi;
import com.torrotro.edm.view.XListView;
import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.MoneyMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Money messages. */
public class MessageMoneyActivityTest extends AppTestBase {
    private MessageMoneyActivity activity;
    private XListView list;

    @Before
    public void open() {
        loginAsSeedUser();
        activity = Robolectric.buildActivity(MessageMoneyActivity.class).setup().get();
        list = (XListView) activity.findViewById(R.id.messageSYSListView);
        waitUntil(() -> rows() == 10);
    }

    private ListAdapter data() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns 0 until the adapter is attached, so waitUntil can poll before the first load
     * finishes without a NullPointerException.
     */
    private int rows() {
        return list.getAdapter() == null ? 0 : data().getCount();
    }

    private MoneyMessage message(int i) {
        return (MoneyMessage) data().getItem(i);
    }

    /**
     * Synthesizes a vertical drag at x=50: a down event at fromY, ten evenly spaced moves 10 ms
     * apart, then an up event 120 ms after the down. For example, drag(20, 600) moves through
     * y=78, 136, … 600; the tests use it to pull the list down from the top.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pagesOpenLinksAndEditMode() {
        // Tapping the footer requests the next page, and the server's two extra messages bring the
        // total to 12.
        activity.findViewById(R.id.xlistview_footer_content).performClick();
        waitUntil(() -> rows() == 12);
        // A short page ends paging: the footer folds away.
        assertEquals(0, activity.findViewById(R.id.xlistview_footer_content).getLayoutParams().height);
        // Pulling down reloads only the first page, so the count drops back to ten.
        drag(20, 600);
        waitUntil(() -> rows() == 10);

        // List position 2 maps to data row 1, which is why the started intent is compared with
        // message(1).
        list.performItemClick(null, 2, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewUi.class.getName(), page.getComponent().getClassName());
        assertEquals(message(1).getLink(), page.getStringExtra("address"));
        assertEquals(message(1).getTitle(), page.getStringExtra("title"));

        // A long-press at list position 4 enters edit mode and checks data row 3. The msgId map is
        // keyed by data index and holds the row's msgid.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 3);
        assertTrue(MessageMoneyActivity.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivBack).getVisibility());
        assertEquals(message(3).getMsgid(), MoneyMessageAdapter.getMsgIdMap().get(3));
        activity.findViewById(R.id.allChoose).performClick();
        // Select-all puts every one of the ten loaded rows into the map.
        assertEquals(10, MoneyMessageAdapter.getMsgIdMap().size());
        // Cancel leaves edit mode, empties the map and clears every checked flag.
        activity.findViewById(R.id.cancel).performClick();
        assertFalse(MessageMoneyActivity.editMode);
        assertTrue(MoneyMessageAdapter.getMsgIdMap().isEmpty());
        assertFalse(MoneyMessageAdapter.getChecked().contains(true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBack).getVisibility());
    }

    @Test
    public void refreshAfterFailedFirstLoadShowsTheList() {
        // The server URL is saved so it can be restored. The screen built next replaces the one
        // from @Before and fails its first load against an unreachable port.
        String url = RestFactory.serverUrl;
        RestFactory.serverUrl = "http://127.0.0.1:1";
        activity = Robolectric.buildActivity(MessageMoneyActivity.class).setup().get();
        list = (XListView) activity.findViewById(R.id.messageSYSListView);
        // A failed load leaves the private messages field null, so reflection reads it to tell
        // when the failure has happened.
        waitUntil(() -> ReflectionHelpers.getField(activity, "messages") == null);
        // The URL is restored before the drag so the refresh reaches the server and fills the
        // list.
        RestFactory.serverUrl = url;
        drag(20, 600);
        waitUntil(() -> rows() == 10);
    }

    @Test
    public void deleteRemovesCheckedMessagesOnServerAndList() {
        // A long-press at list position 1 enters edit mode with data row 0 checked; checking row
        // 2's box then adds a second id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        View row = data().getView(2, null, list);
        row.findViewById(R.id.cbCheck).performClick();
        List<String> ids = new ArrayList<>();
        ids.add(message(0).getMsgid());
        ids.add(message(2).getMsgid());
        assertEquals(2, MoneyMessageAdapter.getMsgIdMap().size());

        activity.findViewById(R.id.ivDelete).performClick();
        // Deleting two of the ten rows leaves eight, and the delete also ends edit mode.
        waitUntil(() -> rows() == 8);
        assertFalse(MessageMoneyActivity.editMode);
        for (int i = 0; i < rows(); i++) assertFalse(ids.contains(message(i).getMsgid()));
        // The server's first two pages held 12 messages before the delete, so 10 must remain, none
        // of them with a deleted id.
        List<MoneyMessage> left = new ArrayList<>(CommandManagerMessage.getMoneyMessageList(1));
        left.addAll(CommandManagerMessage.getMoneyMessageList(2));
        assertEquals(10, left.size());
        for (MoneyMessage m : left) assertFalse(ids.contains(m.getMsgid()));
    }
}
