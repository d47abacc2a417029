/*
 * Runs as a thread over the "feedback" shared preferences, where each key stores a JSON array of
 * feedback items. Matching records are parsed before any write. Each failed item is then rewritten
 * in place in its stored array and handed to a ResendTask.
 */
package com.dramenia.resubmit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dramenia.util.StringUtils;
import com.dramenia.model.FeedbackItem;
import com.dramenia.model.FeedbackRecord;
import com.dramenia.model.FeedbackType;
import com.dramenia.model.SendState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public final class FeedbackResubmitter extends Thread {
    private Context context;
    /**
     * Static and shared by every instance, so resend tasks from successive runs queue on the same
     * three threads.
     */
    private static ExecutorService resendExecutor = Executors.newFixedThreadPool(3);

    public FeedbackResubmitter(Context context) {
        this.context = context;
    }

    // Marks failed feedback items as resending, queues them again and
    // broadcasts once at least one item was queued.
    public final void run() {
        List records = new ArrayList();
        boolean resent = false;
        SharedPreferences preferences = this.context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
        Iterator keyIterator = preferences.getAll().keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            String value = preferences.getString(key, null);
            // A cheap text filter before parsing. Entries that fail to parse are skipped silently.
            if ((!StringUtils.isEmpty(value)) && (value.indexOf("fail") != -1))
                try {
                    JSONArray array = new JSONArray(value);
                    FeedbackRecord record = new FeedbackRecord(array);
                    records.add(record);
                } catch (Exception ignored) {
                }
        }
        Iterator recordIterator = records.iterator();
        // When the records run out, the method returns without a broadcast if nothing was queued;
        // otherwise it breaks to the broadcast.
        while (true) {
            if (!recordIterator.hasNext()) {
                if (!resent)
                    return;
                break;
            }
            FeedbackRecord record = (FeedbackRecord) recordIterator.next();
            // Normal and PureSending records are never resent.
            if ((record.type != FeedbackType.Normal) && (record.type != FeedbackType.PureSending)) {
                // i follows the item's position, so the replacement goes to the same index of the
                // stored array.
                int i = -1;
                Iterator itemIterator = record.items.iterator();
                while (itemIterator.hasNext()) {
                    FeedbackItem item = (FeedbackItem) itemIterator.next();
                    i += 1;
                    if (item.state == SendState.Fail) {
                        // The stored value is re-read for every failed item, so earlier writes are
                        // kept. With items 0 and 2 failed, the second read already holds item 0 as
                        // Resending and only index 2 changes.
                        String stored = preferences.getString(record.key, null);
                        try {
                            JSONArray storedArray = new JSONArray(stored);
                            // item.json itself is changed to Resending, and that same object is
                            // passed to the ResendTask.
                            JSONArray updatedArray = storedArray.put(i, item.json.put("state", SendState.Resending));
                            preferences.edit().putString(record.key, updatedArray.toString()).commit();
                            ResendTask task = new ResendTask(item.json, this.context);
                            resendExecutor.submit(task);
                            // Set only after a successful write and submit; a JSONException skips
                            // both.
                            resent = true;
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        }
        Intent intent = new Intent().setAction("postFeedbackFinished");
        this.context.sendBroadcast(intent);
    }
}
