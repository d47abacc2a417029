/*
 * Keeps one day's list of id, title and detail rows per CacheKey, in a static memory map and in a
 * JSON file named after the key. getList serves the memory copy or the parsed file only while its
 * stamp equals today's date. Otherwise resetList writes an empty record for today and an empty
 * list is returned. saveList replaces the whole list. The shared map is created by getInstance,
 * which must run before the other methods.
 */
package com.allatix.market.cache;

import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表缓存
 */
public final class ListCache {
    private static ListCache instance = null;
    private static Map cache = null;

    private ListCache() {

    }

    /**
     * Returns null only when the file did not exist, after creating it empty. Otherwise it returns
     * a non-null ListCacheData, which is empty (hasData false) when the stored list was missing,
     * unreadable, empty or from another day.
     */
    public static ListCacheData getList(CacheKey key) throws IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        File f = new File(file);
        if (!f.exists()) {
            f.createNewFile();
            return null;
        } else {
            ListCacheData list = (ListCacheData) cache.get(key.toString());
            String today = todayDate();
            if (list == null) {
                list = parseList(AppUtil.readFile(file));
                // An empty list also lands here, since parseList gives null for an empty data
                // array. A record written by resetList is of that kind, so a file holding only a
                // reset record is reset again whenever it is read without a memory copy.
                if (list == null || !today.equals(list.time)) {
                    resetList(key);
                    list = new ListCacheData();
                    list.time = today;
                    return list;
                }
            }
            // Covers a memory copy that was made on an earlier day.
            if (!today.equals(list.time)) {
                resetList(key);
                list = new ListCacheData();
                list.time = today;
            }
            return list;
        }
    }

    /**
     * Expects {"time":..., "data":[[id, title, detail], ...]}, and each row becomes a Map with the
     * keys "id", "title" and "detial". Returns null on empty text, an empty data array or
     * malformed JSON; on failure it does not rewrite the file.
     */
    private static ListCacheData parseList(String text) {
        if (text == null || "".equals(text))
            return null;
        ListCacheData data = new ListCacheData();
        try {
            JSONObject root = new JSONObject(text);
            String time = root.getString("time");
            JSONArray items = root.getJSONArray("data");
            if (items == null || items.length() <= 0)
                return null;
            int length = items.length();
            List list = new ArrayList();
            for (int i = 0; i < length; i++) {
                JSONArray item = items.getJSONArray(i);
                Map map = new HashMap();
                String id = item.getString(0);
                String title = item.getString(1);
                String detial = item.getString(2);
                map.put("detial", detial);
                map.put("title", title);
                map.put("id", id);
                list.add(map);
            }
            data.time = time;
            data.data = list;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }

        return data;
    }

    public static synchronized ListCache getInstance() {
        if (instance == null) {
            instance = new ListCache();
            cache = new HashMap();
        }
        return instance;
    }

    /**
     * Overwrites the file with today's stamp and the given list, then caches it. Each row must be
     * a Map with the keys ListCacheData.toString reads.
     */
    public static void saveList(CacheKey key, List list) throws IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        ListCacheData data = new ListCacheData();
        data.time = todayDate();
        data.data = list;
        AppUtil.writeFile(file, data.toString());
        cache.put(key.toString(), data);
    }

    private static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Writes and caches an empty record stamped today, so later calls that day see a current but
     * empty list.
     */
    private static void resetList(CacheKey key) throws IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        ListCacheData data = new ListCacheData();
        data.time = todayDate();
        AppUtil.writeFile(file, data.toString());
        cache.put(key.toString(), data);
    }
}
