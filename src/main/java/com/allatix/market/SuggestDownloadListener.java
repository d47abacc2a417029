/*
 * Handles the download button of a suggest list row, with the exact button label deciding the
 * action. The download label checks installed packages and finished downloads, then starts a task
 * from the shared registry; the install label opens the saved package with the system installer.
 * The row's AppItem must be the button's tag.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;

final class SuggestDownloadListener implements OnClickListener {
    private SuggestActivity activity;

    SuggestDownloadListener(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppItem app = (AppItem) view.getTag();
        CharSequence action = ((Button) view).getText();
        // The labels must match exactly, spaces included; any other text falls through both
        // branches and nothing happens.
        if (action.equals("下 载")) {
            PackageInfo info = null;
            try {
                // A package that is not installed throws NameNotFoundException, leaving info null.
                info = activity.getPackageManager().getPackageInfo(
                        app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            /**
             * 手机中已存在 且 版本相同
             */
            if (info != null
                    && app.getVersionCode() == info.versionCode) {
                ((Button) view).setText("已安装");
                ((Button) view).setClickable(false);
                ((Button) view).setBackgroundColor(Color.WHITE);
                // Only an equal versionCode blocks the download; an installed copy of another
                // version is downloaded again.
                Toast.makeText(activity.parentContext, "您已经安装该应用！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            /**
             * 手机中不存在该文件，但是下载完成
             */
            if (DownloadRegistry.containsEntry(
                    DownloadRegistry.finishedList, app)) {
                ((Button) view).setText("安 装");
                // The button is relabelled only, so the install branch runs on the next tap.
                Toast.makeText(activity.parentContext, "下载已完成，请安装",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // add download app
            // 在手机的下载列表中添加一条下载记录
            String key = app.getId()
                    + app.getType();
            // The entry is built without a URL; its task comes from the registry under the key
            // made from id and type.
            DownloadInfo entry = new DownloadInfo(app.getName(), null,
                    app.getExtension(), app.getPackageName(), app
                    .getVersionCode(), app.getType(), app
                    .getId(), app.getVersionName());
            DownloadThread thread = DownloadRegistry
                    .getOrCreateTask(key);
            thread.setTag(key);
            thread.setAppInfo(app);
            // initContext is skipped for a thread that is already alive, which keeps its earlier
            // context.
            if (!thread.isAlive()) {
                thread.initContext(activity.parentContext);
            }
            ((Button) view).setText("下载中");
            ((Button) view).setClickable(false);
            ((Button) view).setBackgroundColor(Color.WHITE);
            Toast.makeText(activity.parentContext, "开始下载：" + app.getName(),
                    Toast.LENGTH_SHORT).show();
            // The button is made unclickable before startTask, so it cannot start the download
            // twice.
            thread.startTask(entry);
        } else if (action.equals("安 装")) {
            // With package com.example.app, versionCode 12 and extension apk, the file name is
            // "com.example.app_12.apk" under downloadPath.
            String newApkPath = Environment.getExternalStorageDirectory()
                    + AppConstants.downloadPath
                    + "/"
                    + app.getPackageName()
                    + "_"
                    + app.getVersionCode()
                    + "." + app.getExtension();
            Log.d("installApp path", newApkPath);
            // Extensions other than apk leave the click without effect.
            if ("apk".equals(app.getExtension())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent
                            .setDataAndType(
                                    Uri.fromFile(new File(newApkPath)),
                                    "application/vnd.android.package-archive");
                    // NEW_TASK allows starting from parentContext even when it is not an Activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.parentContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
