/*
 * Checks the ranking tab's three pages against the server's data and against their paging. It also
 * checks that a page first loaded without a network loads once the network is back and refresh is
 * tapped. Each page is an activity embedded in RankActivity, reached through Screens.page, and its
 * loaded items are read directly.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.allatix.market.model.AppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
    }

    /**
     * Name of the app at that row of the page's loaded items.
     */
    private static String name(RankListActivity page, int row) {
        return ((AppItem) page.items.get(row)).getName();
    }

    @Test
    public void threeRankingsInTheServersOrdersPageOnScroll() throws Exception {
        RankActivity rank = Screens.tab("排行");
        RankListActivity attention = Screens.page(rank, "first");
        RankListActivity rising = Screens.page(rank, "second");
        RankListActivity all = Screens.page(rank, "third");
        // Each page loads its first five entries. The server holds 13, so the footer reads 5/13
        // and offers more.
        Screens.until(() -> attention.items.size() == 5 && rising.items.size() == 5 && all.items.size() == 5);
        assertEquals("清理大师", name(attention, 0));
        assertEquals("宝石消消乐", name(attention, 1));
        assertEquals("清理大师", name(rising, 1));
        assertEquals("城市跑酷", name(all, 1));
        assertEquals("5/13,点击查看更多", attention.footerText.getText().toString());

        ListView list = (ListView) all.findViewById(R.id.appList);
        AbsListView.OnScrollListener scroll = Shadows.shadowOf(list).getOnScrollListener();
        // Reporting 6 visible rows out of 6 from first row 0 tells the listener that the list's
        // end is on screen. After the idle scroll state that follows, the next five arrive and the
        // count goes from 5 to 10.
        scroll.onScroll(list, 0, 6, 6);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.until(() -> all.items.size() == 10);
        assertEquals("10/13,点击查看更多", all.footerText.getText().toString());

        // Tapping row 0 of the all page opens AppInfoActivity with the app stored under app inside
        // the bundle extra app.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = Screens.nextStarted(all, AppInfoActivity.class);
        assertEquals("宝石消消乐", ((AppItem) detail.getBundleExtra("app").get("app")).getName());
    }

    @Test
    public void withoutNetworkRetryLoadsOnceItIsBack() throws Exception {
        // The network is removed before the page is built, so its first load has no connection.
        // The saved NetworkInfo is set back before refresh is tapped.
        android.net.NetworkInfo network = Screens.offline();
        RankListActivity attention = Screens.page(Screens.tab("排行"), "first");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        attention.findViewById(R.id.imageview_Refresh).performClick();
        Screens.until(() -> attention.items.size() == 5);
    }
}
