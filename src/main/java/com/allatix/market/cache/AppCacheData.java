/*
 * Holds one day's app records for a cache key and turns them into the JSON text that AppCache
 * writes to disk and parses back. Each name maps to an object with a "data" array and a "picList"
 * of screenshot objects. The "data" array holds a single row of eleven item fields, in the order
 * parseApps reads them.
 */
package com.allatix.market.cache;

import com.allatix.market.model.AppItem;
import com.allatix.market.model.NameValue;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App缓存数据
 */
public final class AppCacheData {
    /**
     * AppCache compares this as an exact string against today's yyyy-MM-dd stamp.
     */
    String time;// 缓存时间
    /**
     * Keys are item names and values are AppItem objects.
     */
    Map apps;// 应用数据

    public final String toString() {
        JSONObject obj = new JSONObject();
        JSONObject appObj = new JSONObject();
        if (apps != null) {
            Iterator iter = apps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                JSONObject app = new JSONObject();
                AppItem item = (AppItem) (entry.getValue());
                JSONArray items = new JSONArray();
                JSONArray data = new JSONArray();
                data.put(item.getType());
                data.put(item.getId());
                data.put(item.getName());
                data.put(item.getLogoUrl());
                data.put(item.getFileSize());
                data.put(item.getVersionName());
                data.put(item.getRating());
                data.put(item.getPackageName());
                data.put(item.getVersionCode());
                data.put(item.getDescription());
                data.put(item.getUpdateTime());
                items.put(data);

                JSONArray picArray = new JSONArray();
                // Each screenshot NameValue becomes an object with the name under "Thumbnail" and
                // the value under "Orginal", the same keys parseApps reads.
                for (int i = 0; i < item.getScreenshots().size(); i++) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put(
                                "Thumbnail", 
                                ( (NameValue) item.getScreenshots().get(i)).getName());
                        o.put("Orginal", ( (NameValue) item.getScreenshots().
                                          get(i)).getValue());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    picArray.put(o);
                }

                // A JSONException here is only printed, so that app may be missing from the output
                // while the rest is still written.
                try {
                    app.put("data", items);
                    app.put("picList", picArray);
                    appObj.put(key, app);
                } catch (JSONException ex1) {
                    ex1.printStackTrace();
                }
            }

            try {
                obj.put("time", time);
                obj.put("apps", appObj);
            } catch (JSONException ex2) {
                ex2.printStackTrace();
            }
            return obj.toString();
        } else {
            // With no map the text is built by hand; a null time becomes the word null inside the
            // quotes.
            return "{\"time\":\"" + time + "\",\"apps\":{}}";
        }
    }
}
