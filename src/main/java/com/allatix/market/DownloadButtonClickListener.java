/*
 * Handles each search-list download button, whose label holds its state and whose tag holds the
 * AppItem. From "下 载" there are three outcomes. The button is marked installed when the device
 * already has the same version code. It switches to "安 装" when the registry's finished list holds
 * the item. Otherwise a registry DownloadThread is fetched by tag and given a new DownloadInfo
 * task. From "安 装" it builds the expected file path and hands an apk to the system installer.
 */
package com.allatix.market;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;

/**
 * 应用下载按钮
 */
final class DownloadButtonClickListener implements View.OnClickListener {
	private SearchListActivity activity;

	DownloadButtonClickListener(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		AppItem item = (AppItem) view.getTag();
		CharSequence buttonText = ((Button) view).getText();
		if (buttonText.equals("下 载")) {
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				// A package that isn't installed throws NameNotFoundException, which is logged and
				// leaves packageInfo null.
				packageInfo = pm.getPackageInfo(item.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Only an exact version-code match counts as installed; an older or newer installed
			// version still goes on to the finished check or a download.
			if (packageInfo != null && item.getVersionCode()==packageInfo.versionCode) {
				((Button) view).setText("已安装");
				((Button) view).setClickable(false);
				((Button) view).setBackgroundColor(Color.WHITE);
				Toast.makeText(activity.context, "您已经安装该应用！", Toast.LENGTH_SHORT)
						.show();
			} else if(DownloadRegistry.containsEntry(DownloadRegistry.finishedList, item)){
				((Button) view).setText("安 装");
				Toast.makeText(activity.context, "下载已完成，请安装", Toast.LENGTH_SHORT)
				.show();
			}else {
			
				// The tag joins id and type, so repeated clicks for the same app reach the same
				// registry thread.
				String tag = item.getId() + item.getType();
				DownloadInfo task = new DownloadInfo(item.getName(), null,
						item.getExtension(), item.getPackageName(), item
								.getVersionCode(), item.getType(),
						item.getId(), item.getVersionName());
				DownloadThread thread = DownloadRegistry.getOrCreateTask(tag);
				thread.setTag(tag);
				thread.setAppInfo(item);
				// initContext is applied only to a thread that isn't running, so a live thread
				// keeps its existing context.
				if (!thread.isAlive()) {
					thread.initContext(activity.context);
				}
				((Button) view).setText("下载中");
				((Button) view).setClickable(false);
				((Button) view).setBackgroundColor(Color.WHITE);
				Toast.makeText(activity.context, "开始下载：" + item.getName(),
						Toast.LENGTH_SHORT).show();
				thread.startTask(task);
			}
		} else if (buttonText.equals("安 装")) {
			// For example, package com.example.app with version code 5 and extension apk gives a
			// path ending in "/com.example.app_5.apk" under the download folder.
			String filePath = Environment.getExternalStorageDirectory()
					.toString()
					+ AppConstants.downloadPath
					+ "/"
					+ item.getPackageName()
					+ "_"
					+ item.getVersionCode() + "." + item.getExtension();
			Log.d("installApp path", filePath);
			// Only the "apk" extension launches the installer; any other extension does nothing on
			// this label.
			if ("apk".equals(item.getExtension())) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.context.startActivity(intent);
					// 本地安装
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
