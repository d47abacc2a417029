/*
 * Checks that at start the app posts its installed apps to the server's sync address, sorted by
 * package name. A second start then only asks check_sync and posts nothing while the apps are
 * unchanged. setUp clears the server's last sync body and installs two packages before the app
 * starts.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        server = Market.start();
        server.syncedApps = null;
        ManageTest.install("com.example.video", "影音播放器", 20, "2.0");
        ManageTest.install("com.example.cleaner", "清理大师", 21, "2.1");
    }

    private long posts() {
        return server.requests.stream().filter(r -> r.startsWith("POST /apk/sync")).count();
    }

    @Test
    public void theServerGetsTheInstalledAppsSortedOnceUntilTheyChange() throws Exception {
        Screens.main();
        Screens.until(() -> server.syncedApps != null);
        JSONArray apps = new JSONObject(server.syncedApps).getJSONArray("apps");
        String previous = "";
        for (int i = 0; i < apps.length(); i++) {
            String pck = apps.getJSONObject(i).getString("pck");
            // The strict comparison, starting from the empty string, means each pck sorts after
            // the one before it and no package repeats.
            assertTrue(previous.compareTo(pck) < 0);
            previous = pck;
        }
        assertTrue(server.syncedApps.contains("com.example.cleaner"));
        assertTrue(server.syncedApps.contains("影音播放器"));
        long posted = posts();

        int asked = server.requests.size();
        Screens.main();
        Screens.until(() -> Market.askedSince(asked, "GET /apk/check_sync"));
        // A short pause lets a post that would follow the check arrive before the posts are
        // counted again.
        Thread.sleep(300);
        assertEquals(posted, posts());
    }
}
