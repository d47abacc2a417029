/*
 * Shows the apps that have updates available, stored as download tasks in apps and bound to a
 * DownloadedAppAdapter. checkUpdates builds JSON of the user-installed packages and posts it only
 * when its MD5 differs from lastAppsHash. It parses the XML reply with AppListHandler and replaces
 * apps on the UI thread. onResume starts an UpdatedLoadTask each time. A receiver for the download
 * status action lives from onCreate to onDestroy, and failures reach UpdatedMessageHandler as a
 * what 1 message.
 */
package com.allatix.market;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.model.AppItem;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.DownloadedAppAdapter;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppListHandler;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatedActivity extends TabMenuBaseActivity {

	ListView listView;
	List apps = new ArrayList();
	DownloadedAppAdapter adapter;
	ProgressDialog progressDialog;
	Handler handler = new UpdatedMessageHandler(this);
	Context parentActivity;
	/**
	 * True between onPause and the next onResume.
	 */
	Boolean paused = false;
	/**
	 * Hex MD5 of the apps JSON last posted. checkUpdates posts only when a new hash differs from
	 * it and resets it to empty after a failure.
	 */
	String lastAppsHash = "";
	private UpdateStatusReceiver downloadReceiver;
	private DownloadThread downloadManager = DownloadThread.getInstance();

	/**
	 * Returns the lowercase hex MD5 of msg, or an empty string if MD5 is unavailable. Each char is
	 * cast to a byte first, keeping only its low 8 bits.
	 */
	static String md5Hex(String msg) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char source[] = msg.toCharArray();
		byte target[] = new byte[source.length];

		for (int i = 0; i < source.length; i++) {
			target[i] = (byte) source[i];
		}

		byte messageDigest[] = md5.digest(target);

		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255. Values under 16 get a leading
			// zero, so 0x0a becomes "0a" and the 16 digest bytes always give 32 characters.
			int t = (messageDigest[i] & 0xff);
			if (t < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(t));
		}
		return hexString.toString();
	}

	/**
	 * Builds {"apps":[{"pck":...,"version":...},...]} from the installed packages, keeping only
	 * apps that are neither system apps nor updated system apps. An exception inside the loop
	 * skips the final put, so "{}" is returned.
	 */
	final String buildAppsJson(final List packages, final PackageManager pm) {
		int size = packages.size();
		JSONObject json = new JSONObject();
		JSONArray apps = new JSONArray();
		List packageList = new LinkedList();
		try {
			for (int i = 0; i < size; i++) {
				// Both flags must be clear. FLAG_SYSTEM marks a preinstalled app, and
				// FLAG_UPDATED_SYSTEM_APP marks an update installed over a preinstalled one.
				if ((((PackageInfo) packages.get(i)).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (((PackageInfo) packages.get(i)).applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					SharedPreferences ignoredApps = getSharedPreferences(
							"IgnoreApp", Context.MODE_PRIVATE);
					// An app is left out of the array when its IgnoreApp entry equals
					// "<versionCode>_true", for example "42_true" for version 42. The "123"
					// default never has that form, so apps without an entry are kept.
					String isIgnore = ignoredApps.getString(
							((PackageInfo) packages.get(i)).packageName
									.toString(), "123");
					Log.d("pck",
							((PackageInfo) packages.get(i)).packageName
									.toString());
					Log.d("isIgnore", isIgnore);
					Log.d("versionCode", new StringBuilder(
							String.valueOf(((PackageInfo) packages.get(i)).versionCode))
							.append("_true").toString());
					if (!(new StringBuilder(
							String.valueOf(((PackageInfo) packages.get(i)).versionCode))
							.append("_true").toString()).equals(isIgnore)) {
						JSONObject app = new JSONObject();
						app.put("pck", ((PackageInfo) packages.get(i)).packageName
								.toString());
						app.put("version",
								String.valueOf(((PackageInfo) packages.get(i)).versionCode));
						apps.put(app);
					}

					// 已安装应用列表
					DownloadInfo info = new DownloadInfo(
							((PackageInfo) packages.get(i)).applicationInfo
									.loadLabel(pm).toString(), null, "apk",
							((PackageInfo) packages.get(i)).packageName,
							((PackageInfo) packages.get(i)).versionCode, "disk",
							0, ((PackageInfo) packages.get(i)).versionName);
					packageList.add(info);

				}

			}
			json.put("apps", apps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// Posts the installed apps to the server when the list changed and reloads the update list
	static void checkUpdates(final UpdatedActivity activity) {
		PackageManager pm = activity.getPackageManager();
		// The 0 flags ask for basic package info only. The versionCode, versionName and
		// applicationInfo used by buildAppsJson come with it.
		String appsJson = activity.buildAppsJson(pm.getInstalledPackages(0), pm);
		try {
			String hash = md5Hex(appsJson);
			// The hash is stored before the request, so an unchanged list is not posted again. A
			// failed attempt forgets it, so that 重试 posts the list again.
			if (!activity.lastAppsHash.equals(hash)) {
				activity.lastAppsHash = hash;
				String url = new StringBuilder(String.valueOf(AppConstants.apiHost))
						.append(AppConstants.checkUpdatePath).toString();
				Log.d("apps", appsJson);
				Map map = new HashMap();
				map.put("apps", appsJson);
				// Sends the JSON as the "apps" form field and reads the reply as XML for the SAX
				// parser.
				String response = HttpUtil.httpPost(url, map);
				// getBytes uses the platform default charset to turn the reply back into bytes.
				ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());
				SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
				AppListHandler listHandler = new AppListHandler();
				parser.parse(stream, listHandler);
				final List list = listHandler.getApps();
				// apps is cleared before it is refilled, on the UI thread that shows it; a null list
				// from the parser leaves it empty.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.apps.clear();
						if (list != null) {
							for (AppItem item : (List<AppItem>) list) {
								activity.apps.add(item.toDownloadTask());
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Network, parse and runtime errors raised here all end in this block. An exception
			// inside the posted Runnable does not, since it runs later on the UI thread.
			e.printStackTrace();
			activity.lastAppsHash = "";
			Message message = new Message();
			message.what = 1;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Registers the download status receiver and binds apps to a DownloadedAppAdapter with button
	 * and item listeners. No data is loaded here, because onResume starts the load.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lists);
		// getParent returns the hosting activity when this one is embedded, such as in a tab host,
		// and null otherwise.
		this.parentActivity = this.getParent();
		
		IntentFilter downloadFilter = new IntentFilter(
				AppConstants.downShowReceiverAction);
		downloadReceiver = new UpdateStatusReceiver(
				this);
		// This must be matched by the unregisterReceiver in onDestroy, or Android reports a leaked
		// receiver.
		this.registerReceiver(downloadReceiver, downloadFilter);
		Log.i("DownLoadShowActivity", "downshowactivity receiver registed!");
		
		listView = (ListView) findViewById(R.id.listView);
		UpdatedButtonClickListener buttonListener = new UpdatedButtonClickListener(
				this);
		adapter = new DownloadedAppAdapter(this, apps, listView, buttonListener);
		listView.setAdapter(adapter);
		OnItemClickListener itemListener = new UpdatedItemClickListener(
				this);
		listView.setOnItemClickListener(itemListener);
	}
	
	@ Override
	protected void onDestroy() {
		this.unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// A new task is created on every resume, including the first one after onCreate, because
		// an AsyncTask instance can execute only once.
		new UpdatedLoadTask(this).execute();
	}

	@ Override
	protected void onStart() {
		super.onStart();
	}

	@ Override
	protected void onStop() {
		super.onStop();
	}
}
