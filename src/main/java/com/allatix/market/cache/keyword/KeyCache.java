/*
 * Keeps one process-wide, bounded queue of recently recorded keys and mirrors it to a JSON file
 * under the cache path. The oldest key sits at the head of the queue. recordKey moves a repeated
 * key to the tail and bumps its count, or appends a new key, dropping the head once ten are held.
 * Every tenth new key triggers save. load replaces the queue from that file, and getRecentKeys
 * reads it newest first. Only getInstance is synchronized; the methods that read or change the
 * queue take no lock.
 */
package com.allatix.market.cache.keyword;

import android.util.Log;

import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyCache {
    private static final int MAX_CACHEENTRY_SIZE       = 10;
    private static final int MAX_CACHEENTRY_SAVE_COUNT = 10;
    private static KeyCache  instance;
    /**
     * Holds CacheEntry objects; the head is the least recently recorded key and the tail the most
     * recent.
     */
    private Queue            entries                   = new LinkedList();
    /**
     * Counts new keys since the last automatic save; existing keys moving to the tail do not
     * count.
     */
    private int              newKeyCount               = 0;

    private KeyCache() {
    }

    public static synchronized KeyCache getInstance() {
        if (instance == null) {
            instance = new KeyCache();
        }
        return instance;
    }

    public final void recordKey(String key) {
        Iterator it = this.entries.iterator();
        Log.d("size1", String.valueOf(this.entries.size()));
        while (it.hasNext()) {
            CacheEntry entry = (CacheEntry) it.next();
            // Returning right after the remove means the iterator is never used again on the
            // changed queue.
            if (entry.getKey().equals(key)) {
                // A known key moves to the most recent end of the queue
                entry.incrementCount();
                this.entries.remove(entry);
                this.entries.offer(entry);
                return;
            }
        }
        // Eviction happens before the offer, so the size stays at most ten: with ten held, the
        // oldest is polled and the new key brings it back to ten.
        if (this.entries.size() >= MAX_CACHEENTRY_SIZE) {
            this.entries.poll();
        }
        this.entries.offer(new CacheEntry(key, 1));
        this.newKeyCount++;
        // Persist after every few new keys
        if (this.newKeyCount == MAX_CACHEENTRY_SAVE_COUNT) {
            // Reset before saving, so a failed save still waits for another ten new keys before
            // trying again.
            this.newKeyCount = 0;
            try {
                save();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void clear() {
        this.entries.clear();
    }

    /**
     * An absent file is created empty and the current queue is kept, and an empty or unreadable
     * file also leaves it alone. Otherwise the queue is replaced by a fresh one filled in file
     * order, so the restored order matches the saved head-to-tail order.
     */
    public final void load() {
        String path = new StringBuilder(String.valueOf(AppConstants.getCachePath())).append("/").append("KYES")
                .toString();
        File file = new File(path);
        String content;
        try {
            if (!file.exists()) {
                file.createNewFile();
                return;
            }
            content = AppUtil.readFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            content = null;
        }
        if (content != null && content.length() > 0) {
            if (this.entries != null) {
                this.entries.clear();
            }
            // If parsing fails partway, the entries read before the bad item stay and the rest are
            // not loaded.
            this.entries = new LinkedList();
            try {
                JSONArray jsonData = new JSONArray(content);
                int len = jsonData.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = jsonData.getJSONObject(i);
                    this.entries.offer(new CacheEntry(item.getString("key"), item.getInt("value")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty queue writes nothing, so the file keeps its previous contents. Each entry becomes
     * an object holding its key, with its count stored under value.
     */
    public final void save() throws IOException, JSONException {
        if (this.entries != null && this.entries.size() > 0) {
            File file = new File(new StringBuilder(String.valueOf(AppConstants.getCachePath())).append("/")
                    .append("KYES").toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            JSONArray jsonArray = new JSONArray();
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                CacheEntry entry = (CacheEntry) it.next();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("key", entry.getKey());
                jsonObj.put("value", entry.getCount());
                jsonArray.put(jsonObj);
            }
            AppUtil.writeFile(new StringBuilder(String.valueOf(AppConstants.getCachePath())).append("/").append("KYES")
                    .toString(), jsonArray.toString());
        }
    }

    /**
     * Returns null rather than an empty list when nothing has been recorded, so callers must check
     * for null.
     */
    public final List getRecentKeys() {
        if (this.entries == null || this.entries.size() <= 0) {
            return null;
        }
        List keys = new ArrayList();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            CacheEntry item = (CacheEntry) it.next();
            String key = item.getKey();
            keys.add(key);
            Log.d("KEY", new StringBuilder(String.valueOf(key)).append("=").append(item.getCount()).toString());
        }
        // Most recent first
        Collections.reverse(keys);
        return keys;
    }
}
