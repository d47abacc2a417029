/*
 * One day's pages for a key, serialised as {"time", "pages"}. Each "pageN" entry holds size, total
 * and a data array of ten-field app rows, in the order PageCache.parsePages reads them.
 */
package com.allatix.market.cache;

import com.allatix.market.model.AppItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据结构
 */
public final class PageData {
    /**
     * PageCache compares this as an exact string against today's date.
     */
    String time;// 缓存时间
    /**
     * Keys look like "page1" and values are PageInfo objects.
     */
    Map pages;// 分页数据

    public final String toString() {
        JSONObject obj = new JSONObject();
        JSONObject pageObj = new JSONObject();
        if (pages != null) {
            Iterator iter = pages.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                PageInfo p = (PageInfo) entry.getValue();
                JSONObject info = new JSONObject();
                // Read directly from the field. A PageInfo whose items were never set makes size()
                // throw here, so items must be set before saving.
                List items = p.items;
                JSONArray array = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    JSONArray data = new JSONArray();
                    data.put( ( (AppItem) items.get(i)).getType());
                    data.put( ( (AppItem) items.get(i)).getId());
                    data.put( ( (AppItem) items.get(i)).getName());
                    data.put( ( (AppItem) items.get(i)).getLogoUrl());
                    data.put( ( (AppItem) items.get(i)).getFileSize());
                    data.put( ( (AppItem) items.get(i)).getVersionName());
                    data.put( ( (AppItem) items.get(i)).getRating());
                    data.put( ( (AppItem) items.get(i)).getPackageName());
                    data.put( ( (AppItem) items.get(i)).getVersionCode());
                    data.put( ( (AppItem) items.get(i)).getDescription());
                    array.put(data);
                }

                try {
                    info.put("size", p.size);
                    info.put("total", p.total);
                    info.put("data", array);
                    pageObj.put(key, info);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            try {
                obj.put("time", time);
                obj.put("pages", pageObj);
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
            return obj.toString();
        } else {
            // With no pages map the text is built by hand, and PageCache parses it back as null.
            return "{\"time\":\"" + time + "\",\"pages\":{}}";
        }
    }
}
