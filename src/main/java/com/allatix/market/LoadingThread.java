/*
 * Does the loading screen's startup work off the main thread. It rebuilds the index of cached png
 * pictures. On first launch it creates the cache folder and requests a home-screen shortcut. It
 * prepares the database folder and loads the download file list and installed apps, then sends
 * message 1 to the handler and gives HttpUtil the network type.
 */
package com.allatix.market;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.FileCache;
import com.allatix.market.util.ImageLoader;

import java.io.File;

/**
 * 加载关键图片标识
 */
final class LoadingThread extends Thread {

	private LoadingActivity activity;

	LoadingThread(LoadingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		long start = System.currentTimeMillis();
		String rootPath = AppConstants.getPicCachePath();
		FileCache cache = FileCache.getInstance();
		// Both caches are emptied first, so the index holds only files present now.
		cache.clear();
		ImageLoader.clearCache();
		File file = new File(rootPath);
		// The labeled block lets a null listFiles result, returned on an I/O error, skip both the
		// scan and the timing log.
		scan: {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null) {
					break scan;
				}
				for (int i = 0; i < files.length; i++) {
					String name = files[i].getAbsolutePath();
					// The key is the name after the last slash, e.g. "/pics/a1.png" gives
					// "a1.png".
					String tag = name.substring(name.lastIndexOf("/") + 1);
					if (tag.endsWith("png")) {
						cache.put(tag, AppConstants.getPicCachePath()
								+ "/" + tag);
					}
				}
			}
			long end = System.currentTimeMillis();
			Log.d("time", end - start + "");
		}
		// 首次启动时创建桌面快捷方式
		File cacheDir = new File(AppConstants.getCachePath());
		// A missing cache folder marks the first launch; creating it stops later launches from
		// requesting the shortcut again.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", "掌上商店");
			// duplicate false asks the launcher not to add a second copy.
			shortcutIntent.putExtra("duplicate", false);
			Intent launchIntent = new Intent();
			launchIntent.setAction("android.intent.action.MAIN");
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.setComponent(new ComponentName(activity.getPackageName(),
					activity.getPackageName() + "." + activity.getLocalClassName()));
			shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
			activity.sendBroadcast(shortcutIntent);
		}
		new File(AppConstants.getDatabasePath()).mkdirs();
		LoadingActivity.initFileList(activity, Environment.getExternalStorageDirectory() + AppConstants.downloadPath);
		LoadingActivity.loadInstalledApps(activity);
		activity.handler.sendEmptyMessage(1);
		HttpUtil.setCmType(LoadingActivity.getNetworkType(activity));
	}
}
