/*
 * Names the cached sections; each constant's name is also the name of the file its data is stored
 * in.
 */
package com.allatix.market.cache;

/**
 * 缓存类型
 */
public enum CacheKey {
    CACHE_RECOMMAND, // 推荐
    CACHE_NEW,// 最新
    CACHE_BIBEI,
    CACHE_SOFT_CATE,// 软件分类
    CACHE_GMAE_CATE,// 游戏分类
    CACHE_SPECIAL_CATE,// 专题
    CACHE_DAY_TOP,// 日排行
    CACHE_ALL_TOP,
    CACHE_ATTENTION,
    CACHE_APP_VIEW;

    /**
     * Maps a tab or category name to its key, e.g. "day_top" gives CACHE_DAY_TOP. Any unlisted
     * name falls through to CACHE_BIBEI, and a null name throws NullPointerException.
     */
    public static CacheKey fromName(String name) {
        return name.equals("tab_suggst") ? CACHE_RECOMMAND : 
                          name.equals("tab_newapp") ? CACHE_NEW : 
                          name.equals("soft") ? CACHE_SOFT_CATE : 
                          name.equals("game") ? CACHE_GMAE_CATE : 
                          name.equals("special") ? CACHE_SPECIAL_CATE : 
                          name.equals("day_top") ? CACHE_DAY_TOP : 
                          name.equals("all_top") ? CACHE_ALL_TOP : 
                          name.equals("attention") ? CACHE_ATTENTION : 
                          name.equals("app") ? CACHE_APP_VIEW : CACHE_BIBEI;
    }
}
