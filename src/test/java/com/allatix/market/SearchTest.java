/*
 * Covers the search tab: hot keywords fetched from the server, suggestions while typing, paged
 * results, an empty result, recent keywords kept across a restart, and a keyword database that is
 * kept only when its MD5 matches. search types a key, taps the button and builds the
 * SearchListActivity from the intent that tap started. Each test starts the app again through
 * Screens.tab or Screens.main, and state the app keeps in KeyCache or on disk is checked across
 * those starts.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TableRow;
import android.widget.TextView;

import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.database.DatabaseUpdater;
import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        server = Market.start();
    }

    /**
     * The keyword database file in the app's database directory. Its existence shows that a
     * downloaded database was kept.
     */
    private static File keywordDatabase() {
        return new File(AppConstants.getDatabasePath() + "/allatix.db");
    }

    /** Types the keyword, taps the search button and opens the results it starts. */
    private static SearchListActivity search(SearchActivity search, String key) throws InterruptedException {
        search.searchInput.setText(key);
        search.findViewById(R.id.search_searchButton).performClick();
        Intent open = Screens.nextStarted(search, SearchListActivity.class);
        // The results screen is built from the started intent because Robolectric only records
        // started activities and does not launch them.
        return Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
    }

    @Test
    public void hotKeywordsSuggestionsAndPagedResults() throws Exception {
        SearchActivity search = Screens.tab("搜索");
        // The three rows of hot keywords and the database file both come from background work, so
        // the wait covers both.
        Screens.until(() -> search.tableLayout.getChildCount() == 3 && keywordDatabase().exists());
        TableRow firstRow = (TableRow) search.tableLayout.getChildAt(0);
        assertEquals("清理", ((TextView) firstRow.getChildAt(0)).getText().toString());

        search.searchInput.setText("清");
        // Setting the text alone fills suggestions. 清 matches both 清理 and 清理大师.
        assertTrue(search.suggestions.contains("清理"));
        assertTrue(search.suggestions.contains("清理大师"));

        SearchListActivity found = search(search, "手机");
        Screens.until(() -> found.items.size() == 5);
        // Six results at five per page: the count first reads 5/6 with the more link, then 6/6
        // with none after the footer tap.
        assertEquals("5/6,点击查看更多", found.countText.getText().toString());
        found.footerView.performClick();
        Screens.until(() -> found.items.size() == 6);
        assertEquals("6/6", found.countText.getText().toString());
        assertEquals("清理大师", ((AppItem) found.items.get(0)).getName());

        ((TextView) firstRow.getChildAt(1)).performClick();
        // The second cell of the first hot row is a keyword, and tapping it starts a search whose
        // key extra is that word.
        assertEquals("浏览器", Screens.nextStarted(search, SearchListActivity.class).getStringExtra("key"));
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        SearchActivity search = Screens.tab("搜索");
        SearchListActivity found = search(search, "星际");
        Screens.until(() -> found.countText.getText().toString().equals("找不到\"星际\""));
        assertEquals(0, found.items.size());
    }

    @Test
    public void hotKeywordsAreFetchedOnceADay() throws Exception {
        SearchActivity first = Screens.tab("搜索");
        Screens.until(() -> first.tableLayout.getChildCount() == 3);
        // Requests before this index belong to the first start, so only later ones are checked for
        // a second GET /tags.
        int asked = server.requests.size();
        SearchActivity second = Screens.tab("搜索");
        Screens.until(() -> second.tableLayout.getChildCount() == 3);
        assertFalse(Market.askedSince(asked, "GET /tags"));
    }

    @Test
    public void recentKeywordsComeBackAfterARestart() throws Exception {
        SearchActivity search = Screens.tab("搜索");
        SearchListActivity found = search(search, "象棋");
        Screens.until(() -> found.items.size() == 1);

        // The exit listener is called directly as if its positive button were pressed, and the
        // keyword cache is forgotten afterwards. The suggestion checked below must therefore come
        // from what the exit stored.
        new MainExitDialogListener(Screens.main()).onClick(null, 0);
        HostFix.forgetKeywords();
        SearchActivity again = Screens.tab("搜索");
        again.searchInput.setText("跑酷");
        again.findViewById(R.id.clear_search).performClick();
        assertEquals("", again.searchInput.getText().toString());
        // The clear button empties the input. A click on the empty input then lists the recent
        // keywords as suggestions, with 象棋 first.
        again.searchInput.performClick();
        assertEquals("象棋", again.suggestions.get(0));
    }

    @Test
    public void aDatabaseWhoseMd5DiffersIsNotKept() throws Exception {
        Screens.main();
        // Pointing the database address at an icon file makes the download differ from the served
        // MD5, so the file must not be kept.
        AppConstants.databaseUrl = AppConstants.apiHost + "/files/icon/101.png";
        DatabaseUpdater.downloadDatabase();
        assertFalse(keywordDatabase().exists());
        // Market.start restores the real database address before the second download, which is
        // kept and verified.
        Market.start();
        DatabaseUpdater.downloadDatabase();
        assertTrue(keywordDatabase().exists());
        assertTrue(DatabaseUpdater.isDatabaseVerified());
    }
}
