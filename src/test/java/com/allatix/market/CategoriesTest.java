/*
 * Robolectric tests of the category tab. Each test applies HostFix, starts the market server
 * through Market.start, reaches tabs and pages with Screens and waits with Screens.until, since
 * lists fill from background loads. Tests that provoke failures change static AppConstants values
 * and set them back before the retry, so later requests in the same test use the real paths.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        // Kept so a test can count the requests the server has seen.
        server = Market.start();
    }

    /**
     * Collects AppItem names in list order; an item of another type fails the cast.
     */
    private static List<String> names(SuggestActivity page) {
        List<String> names = new ArrayList<>();
        for (Object item : page.items) {
            names.add(((AppItem) item).getName());
        }
        return names;
    }

    private static TypeListActivity softCategories() throws Exception {
        TypeListActivity soft = Screens.page(Screens.tab("分类"), "first");
        Screens.until(() -> soft.items.size() == 3);
        return soft;
    }

    /** Opens the first category of the list, 系统工具. */
    private static ViewPaperActivity firstCategory(TypeListActivity soft) throws InterruptedException {
        ListView list = (ListView) soft.findViewById(R.id.list);
        // Clicking row 0 makes the list start ViewPaperActivity; Robolectric only records the
        // intent, so the activity is built from that intent here.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = Screens.nextStarted(soft, ViewPaperActivity.class);
        return Robolectric.buildActivity(ViewPaperActivity.class, open).setup().get();
    }

    @Test
    public void aCategoryShowsItsAppsInThreeOrders() throws Exception {
        TypeActivity types = Screens.tab("分类");
        TypeListActivity soft = Screens.page(types, "first");
        TypeListActivity games = Screens.page(types, "second");
        Screens.until(() -> soft.items.size() == 3 && games.items.size() == 2);
        assertEquals("系统工具", ((Map) soft.items.get(0)).get("title"));
        assertEquals("动作冒险", ((Map) games.items.get(1)).get("title"));

        ViewPaperActivity category = firstCategory(soft);
        // The three pages hold the same three apps in different orders, checked below.
        SuggestViewpaperActivity byRating = Screens.page(category, "first");
        SuggestViewpaperActivity byDate = Screens.page(category, "second");
        SuggestViewpaperActivity byDownloads = Screens.page(category, "third");
        Screens.until(() -> byRating.items.size() == 3 && byDate.items.size() == 3
                && byDownloads.items.size() == 3);
        assertEquals(List.of("清理大师", "备份助手", "文件管家"), names(byRating));
        assertEquals(List.of("文件管家", "清理大师", "备份助手"), names(byDate));
        assertEquals(List.of("备份助手", "文件管家", "清理大师"), names(byDownloads));
        assertEquals("3/3", byDate.countText.getText().toString());

        // Moving to the third page and back must leave selectedTab following the pager to 0.
        category.pager.setCurrentItem(2);
        category.pager.setCurrentItem(0);
        assertEquals(0, category.selectedTab);
    }

    @Test
    public void aFailureOrUnreadableReplyOffersRetry() throws Exception {
        TypeListActivity soft = softCategories();
        String search = AppConstants.searchPath;
        // Each failing value is one path: the apps prefix, and a file whose reply is not a list.
        // The first page must show its refresh icon; the real path is put back before the click,
        // so the retry loads the three apps.
        for (String failing : new String[] { AppConstants.appsPrefix, "/files/app.md5" }) {
            AppConstants.searchPath = failing;
            SuggestViewpaperActivity byRating = Screens.page(firstCategory(soft), "first");
            Screens.until(() -> byRating.findViewById(R.id.refresh_icon) != null);
            AppConstants.searchPath = search;
            byRating.findViewById(R.id.refresh_icon).performClick();
            Screens.until(() -> byRating.items.size() == 3);
        }
    }

    @Test
    public void notesShowWholeAndOnlyOnTheRowsOfCategoriesThatHaveThem() throws Exception {
        TypeListActivity soft = softCategories();
        // A row with only a title, inserted first, has no note and shifts the real categories down
        // one, so position 2 is the second real category. Reusing the row whose note was GONE
        // checks that the adapter shows the note again.
        soft.items.add(0, Map.of("title", "其他"));
        ListView list = (ListView) soft.findViewById(R.id.list);
        View row = soft.adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.simple_item_detial).getVisibility());
        TextView reused = (TextView) soft.adapter.getView(2, row, list).findViewById(R.id.simple_item_detial);
        assertEquals(View.VISIBLE, reused.getVisibility());
        assertEquals("聊天、邮件&浏览", reused.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryFillsTheList() throws Exception {
        String address = AppConstants.apiHost;
        // Points requests at an address where they fail, so the games page shows its error icon;
        // the real host is set back once it does.
        AppConstants.apiHost = "http://127.0.0.1:1";
        TypeListActivity games = Screens.page(Screens.tab("分类"), "second");
        Screens.until(() -> games.findViewById(R.id.error_icon_image) != null);
        AppConstants.apiHost = address;
        // A reply that isn't a list fails the same way.
        String list = AppConstants.listPath;
        AppConstants.listPath = "/files/app.md5";
        TypeListActivity soft = Screens.page(Screens.tab("分类"), "first");
        Screens.until(() -> soft.findViewById(R.id.error_icon_image) != null);
        AppConstants.listPath = list;
        // Both values are restored before this click, so only the retry itself is checked.
        games.findViewById(R.id.error_icon_image).performClick();
        Screens.until(() -> games.items.size() == 2);
    }

    @Test
    public void theCategoriesAreKeptForTheDay() throws Exception {
        TypeListActivity soft = softCategories();
        // Requests are counted first, so askedSince looks only at the ones after the second open.
        int asked = server.requests.size();
        TypeListActivity again = Screens.page(Screens.tab("分类"), "first");
        Screens.until(() -> again.items.size() == 3);
        assertEquals(false, Market.askedSince(asked, "GET /list"));
    }
}
