/*
 * Keeps one day's numbered result pages per CacheKey, in a static memory map and in a JSON file
 * named after the key. getPage and savePage look in memory first and otherwise parse the file with
 * parsePages, which reads the format PageData.toString writes. getPage resets a record whose stamp
 * is not today's date, and savePage replaces it. The shared map is created by getInstance, which
 * must run before the other methods.
 */
package com.allatix.market.cache;

import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页缓存
 */
public final class PageCache {
    private static PageCache instance = null;
    private static Map cache = null;

    private PageCache() {

    }

    public static synchronized PageCache getInstance() {
        if (instance == null) {
            instance = new PageCache();
            cache = new HashMap();
        }
        return instance;
    }

    /**
     * Returns an empty PageInfo when nothing is stored or the page is absent, and the stored
     * PageInfo when it exists. It returns null when the record is from another day, after
     * resetting that record. For page 3 the lookup key is "page3".
     */
    public static PageInfo getPage(CacheKey key, int page) throws IOException {
        PageData data = (PageData) cache.get(key.toString());
        if (data == null) {
            String file = AppConstants.getCachePath() + "/" + key.toString();
            File f = new File(file);
            if (!f.exists()) {
                // A newly created file leaves data null, so an empty PageInfo is returned.
                f.createNewFile();
            } else {
                data = parsePages(key, AppUtil.readFile(file));
            }

            if (data == null) {
                return new PageInfo();
            }
        }

        String today = todayDate();
        // A stale record is replaced by an empty one for today and null is returned, which callers
        // must tell apart from an empty PageInfo.
        if (!data.time.equals(today)) {
            resetPages(key);
            return null;
        } else {
            if (data.pages != null) {
                PageInfo p = (PageInfo) data.pages.get("page" + page);
                return p == null ? new PageInfo() : p;
            } else {
                return new PageInfo();
            }
        }
    }

    /**
     * Each entry of the "pages" object becomes a PageInfo with its "size", "total" and an AppItem
     * list built from rows of at least ten fields; shorter rows are skipped. Returns null on empty
     * text or an empty pages object. On malformed JSON, or a missing size, total or data field, it
     * also resets the file and memory copy to an empty record for today.
     */
    private static PageData parsePages(CacheKey key, String text) {
        if (text == null || "".equals(text))
            return null;
        PageData data = null;
        try {
            JSONObject root = new JSONObject(text);
            String time = root.getString("time");
            JSONObject pages = root.getJSONObject("pages");
            if (pages == null || pages.length() <= 0)
                return null;
            Map map = new HashMap();
            data = new PageData();
            data.time = time;
            Iterator keys = pages.keys();
            while (keys.hasNext()) {
                String name = (String) keys.next();
                PageInfo p = new PageInfo();
                List list = new ArrayList();
                JSONObject info = (JSONObject) pages.get(name);
                JSONArray items = info.getJSONArray("data");
                Integer size = info.getInt("size");
                Integer total = info.getInt("total");
                if (items != null) {
                    int num = items.length();
                    for (int i = 0; i < num; i++) {
                        JSONArray row = items.getJSONArray(i);
                        if (row == null || row.length() < 10)
                            continue;
                        AppItem app = new AppItem();
                        String type = row.getString(0);
                        Integer id = row.getInt(1);
                        String appName = row.getString(2);
                        String logoUrl = row.getString(3);
                        String fileSize = row.getString(4);
                        String versionName = row.getString(5);
                        String rating = row.getString(6);
                        String packageName = row.getString(7);
                        Integer versionCode = row.getInt(8);
                        String description = row.getString(9);

                        app.setType(type);// 类型
                        app.setId(id);// 编号
                        app.setName(appName);// 名称
                        app.setLogoUrl(logoUrl);// 图标地址
                        app.setFileSize(fileSize);// 大小
                        app.setVersionName(versionName);// 版本
                        app.setRating(rating);// 评分
                        app.setPackageName(packageName);// 包名
                        app.setVersionCode(versionCode);// 版本号
                        app.setDescription(description);// 说明
                        list.add(app);
                    }
                }
                p.setSize(size);
                p.setTotal(total);
                p.setItems(list);
                map.put(name, p);
            }
            data.pages = map;
        } catch (JSONException ex) {
            ex.printStackTrace();
            try {
                resetPages(key);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            data = null;
        }

        return data;
    }

    /**
     * Keeps a page for today, beside the pages of today already stored under the key.
     */
    public static void savePage(CacheKey key, int page, PageInfo info) throws IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        PageData data = (PageData) cache.get(key.toString());
        if (data == null) {
            data = parsePages(key, AppUtil.readFile(file));
        }
        // A record from another day, or no record at all, is dropped, so pages from earlier days
        // never mix with today's.
        if (data == null || !todayDate().equals(data.time)) {
            data = new PageData();
            data.time = todayDate();
        }
        if (data.pages == null) {
            data.pages = new HashMap();
        }
        // The PageInfo is stored as given under "page" plus the number, replacing any earlier one
        // for that page. The file is rewritten in full before the memory map is updated.
        data.pages.put("page" + page, info);
        AppUtil.writeFile(file, data.toString());
        cache.put(key.toString(), data);
    }

    /**
     * The empty record has no pages map, so getPage answers every page with an empty PageInfo.
     */
    private static void resetPages(CacheKey key) throws IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        PageData data = new PageData();
        data.time = todayDate();
        AppUtil.writeFile(file, data.toString());
        cache.put(key.toString(), data);
    }

    /**
     * Stamp in yyyy-MM-dd form in the default time zone; it is compared as an exact string.
     */
    private static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
