/*
 * Checks that FeedbackResubmitter, run as a thread over the app's "feedback" preferences, resends
 * only the items in state fail of a Reliable record. It must mark those items sent and broadcast
 * postFeedbackFinished, while Normal records stay untouched. Each preference key holds a JSON
 * array of items built by item, and state reads one item's state back.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramenia.resubmit.FeedbackResubmitter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private MarketServer server;
    private SharedPreferences stored;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        server = Market.start();
        // The server's list of received feedback is cleared so counts start from zero in every
        // test.
        server.feedback.clear();
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("feedback", Context.MODE_PRIVATE);
    }

    /**
     * Built by concatenation without escaping, so no argument may contain quotes or backslashes.
     */
    private static String item(String id, String key, String type, String state) {
        return "{\"id\":\"" + id + "\",\"key\":\"" + key + "\",\"type\":\"" + type + "\",\"state\":\"" + state
                + "\",\"content\":\"下载太慢 " + id + "\"}";
    }

    private String state(String key, int index) throws Exception {
        return new JSONArray(stored.getString(key, null)).getJSONObject(index).getString("state");
    }

    @Test
    public void failedItemsAreSentAgainAndTheirStateFollows() throws Exception {
        stored.edit().putString("r1", "[" + item("1", "r1", "Reliable", "fail") + ","
                + item("2", "r1", "Reliable", "sent") + "]").commit();
        FeedbackResubmitter resubmitter = new FeedbackResubmitter(RuntimeEnvironment.getApplication());
        resubmitter.start();
        // join waits for the thread, while the server list and stored state are still polled with
        // Screens.until.
        resubmitter.join();
        Screens.until(() -> server.feedback.size() == 1);
        // Only item 1 was in state fail, so exactly one request arrives, carrying its content.
        assertTrue(server.feedback.get(0).contains("下载太慢 1"));
        Screens.until(() -> {
            try {
                return "sent".equals(state("r1", 0));
            } catch (Exception e) {
                return false;
            }
        });
        // Item 2 was already sent and keeps that state.
        assertEquals("sent", state("r1", 1));
        assertEquals("postFeedbackFinished",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void normalRecordsAreLeftAlone() throws Exception {
        String normal = "[" + item("3", "r2", "Normal", "fail") + "]";
        stored.edit().putString("r2", normal).commit();
        FeedbackResubmitter resubmitter = new FeedbackResubmitter(RuntimeEnvironment.getApplication());
        resubmitter.start();
        resubmitter.join();
        // The whole stored string is compared, so even rewriting the same items in another form
        // would fail.
        assertEquals(normal, stored.getString("r2", null));
        assertEquals(0, server.feedback.size());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
