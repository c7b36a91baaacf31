/*
 * Checks that the system and order message screens each load three rows, and that tapping the last
 * row opens the web page screen with that row's title and link. One shared routine drives both
 * screens. Each test supplies only the screen class, the header text it expects and a function
 * that reads the link from that screen's item type.
 */
package com.torrotro.edm.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.hybrid.WebViewUi;
import com.torrotro.edm.view.XListView;
import com.torrotro.rest.entity.OrderMessage;
import com.torrotro.rest.entity.SystemMessage;

import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;

/** System and order messages. */
public class MessageListActivityTest extends AppTestBase {

    /**
     * link maps an adapter item to its expected address, so its cast must match the screen's
     * entity type or it throws ClassCastException.
     */
    private void listOpensPage(Class<? extends Activity> screen, String title, Function<Object, String> link) {
        loginAsSeedUser();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        XListView list = (XListView) activity.findViewById(R.id.messageSYSListView);
        // The list wraps its data adapter in a HeaderViewListAdapter, so counts and items come
        // from the wrapped adapter, whose indexes sit one below list positions.
        ListAdapter data = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Loading is asynchronous, so the test polls until all three rows have arrived.
        waitUntil(() -> data.getCount() == 3);
        TextView rowTitle = (TextView) data.getView(2, null, list).findViewById(R.id.tvTitle);
        String address = link.apply(data.getItem(2));

        // List position 3 is data row 2 because the one header row comes first, so the click and
        // the expected title and link refer to the same row.
        list.performItemClick(null, 3, 2);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewUi.class.getName(), page.getComponent().getClassName());
        assertEquals(rowTitle.getText().toString(), page.getStringExtra("title"));
        assertEquals(address, page.getStringExtra("address"));
    }

    @Test
    public void systemMessageOpensItsPage() {
        listOpensPage(MessageSystemActivity.class, "系统消息", m -> ((SystemMessage) m).getLink());
    }

    @Test
    public void orderMessageOpensItsPage() {
        listOpensPage(MessageOrderActivity.class, "订单消息", m -> ((OrderMessage) m).getLink());
    }
}
