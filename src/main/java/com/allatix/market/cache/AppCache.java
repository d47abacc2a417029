/*
 * Keeps a day-stamped map of named AppItem records for each CacheKey. The map is held in a static
 * in-memory map and mirrored to a JSON file named after the key under the cache path. saveApp
 * looks in memory first, then parses the file through parseApps. It starts a fresh record when
 * nothing usable exists or when the stamp is not today's yyyy-MM-dd date. parseApps reads the
 * format AppCacheData.toString writes, and on malformed JSON it overwrites the file with an empty
 * record for today. The shared map is created only by getInstance, so getInstance must be called
 * before saveApp.
 */
package com.allatix.market.cache;

import com.allatix.market.model.AppItem;
import com.allatix.market.model.NameValue;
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
 * App缓存
 */
public final class AppCache {
    private static AppCache instance = null;
    /**
     * Created together with instance in getInstance and keyed by the enum constant's name, e.g.
     * CACHE_APP_VIEW, which is also the file name.
     */
    private static Map cache = null;

    private AppCache() {

    }

    /**
     * Returns null for null or empty text, for an empty "apps" object and for malformed JSON. A
     * missing "time" or "apps" field throws JSONException and so takes the failure path below.
     */
    private static AppCacheData parseApps(CacheKey key, String text) {
        if (text == null || "".equals(text))
            return null;
        AppCacheData data = null;
        try {
            JSONObject root = new JSONObject(text);
            String time = root.getString("time");
            JSONObject pages = root.getJSONObject("apps");
            if (pages == null || pages.length() <= 0)
                return null;
            Map map = new HashMap();
            data = new AppCacheData();
            data.time = time;
            Iterator keys = pages.keys();
            while (keys.hasNext()) {
                String name = (String) keys.next();
                // There is one AppItem per top-level name. Every qualifying row in that name's
                // "data" array is written into this same object, so when there are several rows
                // the last one's values remain.
                AppItem app = new AppItem();
                JSONObject info = (JSONObject) pages.get(name);
                JSONArray items = info.getJSONArray("data");
                if (items != null) {
                    int num = items.length();
                    for (int i = 0; i < num; i++) {
                        JSONArray row = items.getJSONArray(i);
                        if (row == null || row.length() < 10)
                            continue;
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
                        String updateTime = row.getString(10);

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
                        app.setUpdateTime(updateTime);// 更新时间
                        // The screenshot list is read from the entry's "picList" for each row. In
                        // each object the thumbnail becomes the name and the full image, under the
                        // key "Orginal", becomes the value. An empty list leaves the screenshots
                        // unset.
                        JSONArray picArray = info.getJSONArray("picList");
                        if (picArray.length() != 0) {
                            List list = new ArrayList();
                            for (int j = 0; j < picArray.length(); j++) {
                                NameValue img = new NameValue();
                                img.setName(picArray.getJSONObject(j).
                                            getString("Thumbnail"));
                                img.setValue(picArray.getJSONObject(j).
                                             getString("Orginal"));
                                list.add(img);
                            }
                            app.setScreenshots(list);// 截图路径
                        }
                    }
                }
                // A name with no data rows still gets an AppItem, left with its default values.
                map.put(name, app);
            }
            data.apps = map;
        } catch (JSONException ex) {
            ex.printStackTrace();
            // On malformed JSON the file and the memory map are both replaced with an empty record
            // stamped today, so the next read finds a valid but empty entry. A write failure here
            // is only printed, and null is still returned.
            try {
                String file = AppConstants.getCachePath() + "/" + key.toString();
                AppCacheData empty = new AppCacheData();
                empty.time = todayDate();
                AppUtil.writeFile(file, empty.toString());
                cache.put(key.toString(), empty);
            } catch (IOException exp) {
                exp.printStackTrace();
            }
            data = null;
        }

        return data;
    }

    /**
     * Synchronized lazy setup: the first call creates both the instance and the shared map, and
     * later calls return the same instance.
     */
    public static synchronized AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
            cache = new HashMap();
        }
        return instance;
    }

    /**
     * Stores item under name for the key and rewrites the whole file. With no memory record, a
     * missing file is created empty and an existing file is parsed. If that yields nothing, or a
     * stamp from another day, a new record holding only this item replaces it. Otherwise the item
     * is added to the existing map, or replaces one with the same name, and the stamp moves to
     * today.
     */
    public static void saveApp(CacheKey key, String name, AppItem item) throws
            IOException {
        String file = AppConstants.getCachePath() + "/" + key.toString();
        String today = todayDate();
        AppCacheData data = (AppCacheData) cache.get(key.toString());
        if (data == null) {
            file = AppConstants.getCachePath() + "/" + key.toString();
            File f = new File(file);
            if (!f.exists()) {
                f.createNewFile();
            } else {
                data = parseApps(key, AppUtil.readFile(file));
            }
            if (data == null || !data.time.equals(today)) {
                data = new AppCacheData();
                data.time = today;
                Map apps = new HashMap();
                apps.put(name, item);
                data.apps = apps;
                cache.put(key.toString(), data);
                AppUtil.writeFile(file, data.toString());
                return;
            }
        }

        // A record taken from memory keeps its other items. A null map is replaced first so that
        // put does not fail.
        Map apps = data.apps;
        if (apps == null) {
            apps = new HashMap();
        }
        data.time = today;
        apps.put(name, item);
        data.apps = apps;
        AppUtil.writeFile(file, data.toString());
    }

    /**
     * Day stamp in yyyy-MM-dd form in the default time zone; a record counts as fresh only while
     * its stamp matches this string exactly.
     */
    private static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
