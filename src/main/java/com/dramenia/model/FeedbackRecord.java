/*
 * Every element becomes a FeedbackItem, but key and type are read from the first element only.
 */
package com.dramenia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One stored value of the "feedback" preferences: a JSON array of items, each of which names the
 * preference key and the record type it belongs to.
 */
public final class FeedbackRecord {
    public String key;
    public FeedbackType type;
    public List<FeedbackItem> items = new ArrayList<FeedbackItem>();

    public FeedbackRecord(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            items.add(new FeedbackItem(array.getJSONObject(i)));
        }
        // An empty array throws JSONException here, and a type that is not an exact constant name
        // such as "Reliable" throws IllegalArgumentException.
        key = array.getJSONObject(0).getString("key");
        type = FeedbackType.valueOf(array.getJSONObject(0).getString("type"));
    }
}
