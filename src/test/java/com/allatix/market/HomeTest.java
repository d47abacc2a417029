/*
 * Checks the three home lists against a catalogue of 13 apps each. It covers the first page of
 * five, paging to 13, switching tabs, opening a detail screen, serving a same-day reload from
 * cache, and the failure paths. Failures come from pointing AppConstants.apiHost at a closed port
 * or a socket that never answers, restoring the address before a retry.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        server = Market.start();
    }

    /**
     * Name of the app at one row of a page's loaded items.
     */
    private static String first(SuggestActivity page, int row) {
        return ((AppItem) page.items.get(row)).getName();
    }

    @Test
    public void threeListsFillPageAndOpenTheDetail() throws Exception {
        MainPageActivity home = Screens.tab("首页");
        SuggestActivity suggested = Screens.page(home, "first");
        SuggestActivity newest = Screens.page(home, "second");
        SuggestActivity essential = Screens.page(home, "third");
        // Each list loads on its own, so the test waits until all three have their first page.
        Screens.until(() -> suggested.items.size() == 5 && newest.items.size() == 5
                && essential.items.size() == 5);
        assertEquals("极速浏览器", first(suggested, 1));
        assertEquals("文件管家", first(newest, 0));
        assertEquals("城市跑酷", first(essential, 1));
        // The count label shows loaded out of total, with the more-hint while rows remain.
        assertEquals("5/13,点击查看更多", suggested.countText.getText().toString());
        // Icons are written to the picture cache in the background, so the test waits for one to
        // appear.
        Screens.until(() -> new java.io.File(AppConstants.getPicCachePath() + "/icon_201.png").exists());

        // The footer click and loadNextPage each add a page of five: 5, then 10, then 13 when only
        // 3 remain, where the hint drops.
        suggested.footerView.performClick();
        Screens.until(() -> suggested.items.size() == 10);
        assertEquals("10/13,点击查看更多", suggested.countText.getText().toString());
        SuggestActivity.loadNextPage(suggested);
        Screens.until(() -> suggested.items.size() == 13);
        assertEquals("13/13", suggested.countText.getText().toString());

        // The hot tab selects pager page 2 and records it as the selected tab.
        home.tabHot.performClick();
        assertEquals(2, home.pager.getCurrentItem());
        assertEquals(2, home.selectedTab);

        ListView list = (ListView) suggested.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = Screens.nextStarted(suggested, AppInfoActivity.class);
        assertEquals(AppInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("宝石消消乐", ((AppItem) detail.getBundleExtra("app").get("app")).getName());
    }

    @Test
    public void aPageLoadedTodayComesFromTheCache() throws Exception {
        MainPageActivity home = Screens.tab("首页");
        SuggestActivity newest = Screens.page(home, "second");
        Screens.until(() -> newest.items.size() == 5);
        // The number of requests so far is kept so askedSince looks only at those made afterwards.
        int asked = server.requests.size();
        SuggestActivity again = Screens.page(Screens.tab("首页"), "second");
        Screens.until(() -> again.items.size() == 5);
        assertEquals("文件管家", first(again, 0));
        assertEquals(false, Market.askedSince(asked, "GET /rmd/new_top"));
    }

    /**
     * Points the app at the given host, opens the first page and waits for the refresh icon a
     * failed first load shows. apiHost is left changed for the caller to restore.
     */
    private static SuggestActivity failedFirstPage(String host) throws Exception {
        AppConstants.apiHost = host;
        SuggestActivity page = Screens.page(Screens.tab("首页"), "first");
        Screens.until(() -> page.findViewById(R.id.refresh_icon) != null);
        return page;
    }

    @Test
    public void aFailedFirstLoadShowsRetryAndRetryFillsTheList() throws Exception {
        String address = AppConstants.apiHost;
        // Port 1 on loopback refuses the connection at once.
        SuggestActivity page = failedFirstPage("http://127.0.0.1:1");
        // A server that takes the connection and never answers fails the same way.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            failedFirstPage("http://127.0.0.1:" + silent.getLocalPort());
        }
        // The host is restored before the retry, and the retry succeeding shows the refresh reads
        // apiHost again.
        AppConstants.apiHost = address;
        page.findViewById(R.id.refresh_icon).performClick();
        Screens.until(() -> page.items.size() == 5);
        assertEquals("5/13,点击查看更多", page.countText.getText().toString());
    }

    @Test
    public void aFailedLaterPageSaysReload() throws Exception {
        SuggestActivity page = Screens.page(Screens.tab("首页"), "third");
        Screens.until(() -> page.items.size() == 5);
        // The first page has loaded, so only the next page fails. The count label must turn into
        // the reload text while the 5 rows stay.
        AppConstants.apiHost = "http://127.0.0.1:1";
        SuggestActivity.loadNextPage(page);
        Screens.until(() -> page.countText.getText().toString().equals("加载失败，点击重新加载"));
        assertEquals(5, page.items.size());
    }
}
