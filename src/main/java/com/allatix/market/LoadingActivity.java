/*
 * Startup screen: it shows a rotating image, reads the app version code and device id, starts
 * QxzDownService and then a LoadingThread. Static helpers support the start: getNetworkType turns
 * the active connection into a numeric code, and initFileList rebuilds the paused and finished
 * lists in DownloadRegistry. initFileList does this by matching apk files in a folder against
 * records in a local SQLite database. loadInstalledApps walks installed packages with the same
 * non-system filter as IntalledActivity.
 */
package com.allatix.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.QxzDownService;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class LoadingActivity extends Activity {
    Handler handler = new LoadingHandler(this);

    private ImageView imageView;

    /**
     * The result is 5 on a mobile link whose APN "user" starts with "ctwap". It is 4 on a mobile
     * link whose extra info, lowercased, is "cmwap", "3gwap" or "uniwap". In every other case it
     * is 6: wifi, no network, other mobile links, and any exception.
     */
    public static int getNetworkType(Context c) {
	int type = 6;
	try {
	    final ConnectivityManager connectivityManager = (ConnectivityManager) c
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
	    if (ni != null && ni.isAvailable()) {
		final int nType = ni.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {

		    // The first row of the HttpUtil.apnUri query supplies the "user" and "proxy" columns.
		    Cursor cur = c.getContentResolver().query(
			    HttpUtil.apnUri,
			    null,
			    null,
			    null,
			    null);
		    if (cur != null) {
			// 游标移至第一条记录
			cur.moveToFirst();
			// On an empty cursor, moveToFirst fails and getString throws, so the outer catch
			// returns 6.
			String user = cur.getString(cur.getColumnIndex("user"));
			if (!TextUtils.isEmpty(user)) {
			    Log.i("", "=====================>代理："
				    + cur.getString(cur.getColumnIndex("proxy")));
			    if (user.startsWith("ctwap")) {
				type = 5;
				Log.i("", "=====================>电信wap网络");
				cur.close();
				return type;
			    }

			}

			cur.close();
		    }

		    String netMode = ni.getExtraInfo();
		    Log.i("", "netMode ================== " + netMode);
		    if (netMode != null) {
			// Lowercasing lets values such as "CMWAP" match the lowercase names below.
			netMode = netMode.toLowerCase();
			if (netMode.equals("cmwap") || netMode.equals("3gwap")
				|| netMode.equals("uniwap")) {
			    Log.i("", "=====================>移动联通wap网络");
			    type = 4;
			}

		    }

		} else if (nType == ConnectivityManager.TYPE_WIFI) {
		    Log.i("", "=====================>wifi网络");
		    type = 6;
		}

	    } else {
		Log.i("", "=====================>无网络");
		type = 6;

	    }

	} catch (Exception e) {
	    type = 6;
	    e.printStackTrace();
	}

	return type;
    }

    // Builds the list of user-installed (non-system) apps.
    static void loadInstalledApps(LoadingActivity activity) {
	// The list is filled from each non-system package but stays local to this method.
	List downloadInfos = new LinkedList();
	PackageManager packageManager = activity.getPackageManager();
	for (PackageInfo info : packageManager.getInstalledPackages(0)) {
	    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
		    && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
		downloadInfos.add(new DownloadInfo(info.applicationInfo.loadLabel(packageManager).toString(),
			null, "apk", info.packageName, info.versionCode, "disk", 0, info.versionName));
	    }
	}
    }

    // Scans the download directory for apk files and sorts them into paused and finished tasks.
    static void initFileList(LoadingActivity activity, String path) {
	Log.d("loading", "initFileList");
	List pausedList = new LinkedList();
	List finishedList = new LinkedList();
	File dir = new File(path);
	// A path that is not a directory skips the scan, and the registry gets two empty lists. A null
	// listing instead returns early, so the registry keeps its previous lists.
	if (dir.isDirectory()) {
	    File[] files = dir.listFiles();
	    if (files == null) {
		return;
	    }
	    for (int i = 0; i < files.length; i++) {
		String absolutePath = files[i].getAbsolutePath();
		// The file name is the part after the last '/'.
		String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
		if (fileName.endsWith("apk")) {
		    // The key is the name without its extension, so "abc.apk" becomes "abc". A name that
		    // ends in "apk" but has no dot makes lastIndexOf return -1, and substring throws.
		    String appKey = fileName.substring(0, fileName.lastIndexOf("."));
		    Log.d("appKey", appKey);
		    // The database is opened again for each apk file found.
		    String dbPath = AppConstants.getDatabasePath() + "/appdowned.db";
		    String record = AppDownloadDbHelper.queryInfo(appKey,
			    SQLiteDatabase.openOrCreateDatabase(dbPath, null));
		    String[] keyParts = DownloadInfo.splitFileName(appKey);
		    // The key must split into exactly two parts with a non-empty second part, which is
		    // then read as the version.
		    if (keyParts.length == 2 && !"".equals(keyParts[1])) {
			String versionPart = keyParts[1];
			// With matches(), "[0-9]*" has to cover the whole string, so only all-digit versions
			// pass. Digits beyond the int range still make Integer.valueOf throw.
			if (Pattern.compile("[0-9]*").matcher(versionPart).matches()) {
			    DownloadInfo task = DownloadInfo.parseInfo(record, keyParts[0],
				    Integer.valueOf(keyParts[1]).intValue());
			    if (task != null) {
				task.setExtension("apk");
			    }
			    // Suppose the recorded total is 1000 bytes. A 400-byte file counts as paused with
			    // 400 downloaded, a 0-byte file as paused with 0, and a 1000- or 1200-byte file as
			    // finished. A record whose total is 0 is dropped.
			    if (task != null && files[i].length() < task.getTotalSize()) {
				task.setDownloaded(files[i].length());
				pausedList.add(task);
			    } else if (task != null && files[i].length() != 0L && task.getTotalSize() != 0L) {
				task.setDownloaded(files[i].length());
				finishedList.add(task);
			    }
			}
		    }
		}
	    }
	}
	// Both lists are published together, after the scan.
	DownloadRegistry.setTaskLists(finishedList, pausedList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	AppConstants.clearSessionCookie();
	// The window flags and the no-title request come before setContentView, since
	// requestWindowFeature must be called before content is set.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	setContentView(R.layout.loading);
	imageView = (ImageView) findViewById(R.id.loading_image);

	imageView.setImageResource(R.drawable.loading);

	AppUtil.loadVersionCode(this);

	Log.d("Version", AppUtil.appVersionCode);

	// The image turns 0 to 90 degrees about its centre every 4 seconds, then restarts from 0, with
	// no end.
	RotateAnimation rotation = new RotateAnimation(0, 90,
		Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		0.5f);
	rotation.setDuration(4000);
	rotation.setRepeatCount(Animation.INFINITE);
	imageView.setAnimation(rotation);
	rotation.startNow();

	// Reading the device id can throw. The failure is only logged, and deviceId is left as it
	// was.
	try {
	    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    AppUtil.deviceId = telephonyManager.getDeviceId();
	} catch (Exception e) {
	    e.printStackTrace();
	}


	// The download service is started before the loading thread.
	startService(new Intent(getApplicationContext(),QxzDownService.class));

	new LoadingThread(LoadingActivity.this).start();

    }

}
