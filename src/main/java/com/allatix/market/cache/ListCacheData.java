/*
 * One day's list for a key, serialised as {"time", "data"}. Each Map row is written as an [id,
 * title, detial] array, the order ListCache.parseList reads.
 */
package com.allatix.market.cache;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表缓存数据
 */
public final class ListCacheData {
    String time;// 缓存时间
    List data;// 列表数据

    /**
     * False when the list is null or empty.
     */
    public final boolean hasData() {
        return this.data == null || this.data.size() == 0 ? false : true;
    }

    public final List getData() {
        return this.data;
    }

    public final String toString() {
        if (data != null) {
            JSONObject obj = new JSONObject();
            int length = this.data.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < length; i++) {
                JSONArray arr = new JSONArray();
                arr.put( ( (Map) data.get(i)).get("id"));
                arr.put( ( (Map) data.get(i)).get("title"));
                arr.put( ( (Map) data.get(i)).get("detial"));
                array.put(arr);
            }

            try {
                obj.put("time", time);
                obj.put("data", array);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return obj.toString();
        } else {
            // A record with no list is written with an empty data array, which parseList reads
            // back as null.
            return "{\"time\":\"" + time + "\",\"data\":[]}";
        }
    }
}
