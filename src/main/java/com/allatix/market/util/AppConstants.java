/*
 * Holds the app's server URLs, API path fragments, broadcast action names and storage locations as
 * static strings, plus a mutable session cookie. Path constants are built from earlier ones when
 * the class is initialised. The database, picture-cache and file-cache paths are built under
 * external storage on first request and then reused.
 */
package com.allatix.market.util;

import android.os.Environment;

/**
 * 软件常量类型
 */
public final class AppConstants {
	
	private static String emptyString = "";
	
	public static String apiHost = "http://api.market.example";
	public static String databaseUrl = "http://www.market.example/files/app";
	public static String md5Url = "http://www.market.example/files/app.md5";
	
	/**
	 * 推荐API路径参数
	 */
	public static String rmdPath = "/rmd";
	/**
	 * Static initialisers run in textual order, so rmdPath must stay declared above these derived
	 * paths, or the forward reference fails to compile.
	 */
	public static String newTopPath = rmdPath + "/new_top";	//最新推荐
	public static String bbrjPath = rmdPath + "/bbrj";
	public static String dayTopPath = rmdPath + "/day_top";	//日排行榜
	public static String allTopPath = rmdPath + "/all_top";	//总排行榜
	public static String attentionTopPath = rmdPath + "/attention_top";	//关注热度排行榜
	
	//列表搜索类型
	public static String listPath = "/list";
	public static String tagsPath = "/tags";
	public static String searchPath = "/search";
	public static String specialCatePath = "/special/cate";	//专题分类
	
	//应用详情路径参数
	public static String appsPrefix = "/apps";
	public static String rmdAppsPath = appsPrefix + "/rmds";
	public static String commentPath = "/cmt";	//应用评论
	
	//检查更新路径参数
	public static String checkUpdatePath = "/apk/check_update";
	
	//应用下载APK路径参数
	public static String apkPath = "/apk";
	
	//应用同步路径参数
	public static String checkSyncUrl = apiHost + "/apk/check_sync?";
	/**
	 * Built from apiHost once, at class initialisation, so a later change to apiHost does not
	 * reach this field or checkSyncUrl.
	 */
	public static String syncUrl = apiHost + "/apk/sync";
	private static String checkKeywordsUrl = apiHost + "/tags/check_keywords?";
	
	//软件路径参数
	public static String allatixPath = "/allatix";	//软件根目录
	/**
	 * These paths are relative; ApkDownloadTask puts the external storage directory in front of
	 * allatixPath.
	 */
	public static String downloadPath = allatixPath + "/download";	//下载目录
	public static String configPath = allatixPath + "/config";	//配置文件目录
	
	//缓存路径
	private static String cachePath = allatixPath + "/cache";	//缓存目录
	/**
	 * These stay null until the matching getter first runs.
	 */
	private static String databasePath = null;
	private static String picCachePath = null;
	private static String cacheDir = null;
	
	//分隔符
	private static String separator = "-";

	//广播路径
	private static String downloadReceiverAction = "com.allatix.market.downloadreceiver";
	public static String downShowReceiverAction = "com.allatix.market.downshowreceiver";
	private static String downedReceiverAction = "com.allatix.market.downedreceiver";
	private static String checkDownedReceiverAction = "com.allatix.market.checkdownedreceiver";
	
	//下载服务
	private static String downloadServiceAction = "com.allatix.market.downloadservice";
	
	//会话 Cookie
	public static String sessionCookie = null;
	
	/**
	 * 获取数据库路径
	 */
	public static String getDatabasePath() {
		// Built once on first call, e.g. a storage root of /sdcard yields
		// /sdcard/allatix/database, and the same string is returned afterwards.
		if (databasePath == null) {
			databasePath = Environment.getExternalStorageDirectory() + "/allatix/database";
		}
		return databasePath;
	}
	
	/**
	 * 获取图片缓存路径
	 */
	public static String getPicCachePath(){
		if(picCachePath == null){
			picCachePath = Environment.getExternalStorageDirectory() + "/allatix/picCache";
		}
		return picCachePath;
	}
	
	/**
	 * 获取文件缓存路径
	 */
	public static String getCachePath(){
		if(cacheDir == null){
			cacheDir = Environment.getExternalStorageDirectory() + "/allatix/cache";
		}
		return cacheDir;
	}
	
	/**
	 * 清空会话 Cookie
	 */
	public static void clearSessionCookie(){
		// Clears the shared cookie for every reader of the public field.
		AppConstants.sessionCookie = null;
	}
	
}
