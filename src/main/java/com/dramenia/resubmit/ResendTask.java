/*
 * Whatever thread runs it makes the network call; only an exception from the post turns the state
 * to Fail, and the reply itself is never read.
 */
package com.dramenia.resubmit;

import android.content.Context;
import android.content.SharedPreferences;

import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.dramenia.model.SendState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one feedback item again and writes its new state into the item of the same "id" under
 * the record's key in the "feedback" preferences.
 */
final class ResendTask implements Runnable {
    private final JSONObject item;
    private final Context context;

    ResendTask(JSONObject item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void run() {
        SendState state = SendState.Sent;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("feedback", item.toString());
            HttpUtil.httpPost(AppConstants.apiHost + "/feedback", params);
        } catch (Exception e) {
            state = SendState.Fail;
        }
        // The class-wide lock serialises the read, change and commit across ResendTask instances,
        // so two tasks on the same key cannot overwrite each other's update.
        synchronized (ResendTask.class) {
            SharedPreferences preferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
            String key = item.optString("key");
            try {
                JSONArray stored = new JSONArray(preferences.getString(key, "[]"));
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject storedItem = stored.getJSONObject(i);
                    // optString gives "" for a missing id, so every stored element without an id
                    // matches an item without one, and all matching elements are updated.
                    if (storedItem.optString("id").equals(item.optString("id"))) {
                        storedItem.put("state", state);
                    }
                }
                preferences.edit().putString(key, stored.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
