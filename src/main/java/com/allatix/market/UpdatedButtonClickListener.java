/*
 * Handles the two buttons in each row of the updates list. The row's index into apps comes from
 * the Integer tag on the button's parent view. The ignore button records the installed versionCode
 * in the "IgnoreApp" preferences and drops the row. The action button either starts the update
 * download or, once its label is "安装", opens the installer for the downloaded APK.
 */
package com.allatix.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;

final class UpdatedButtonClickListener implements View.OnClickListener {
    private UpdatedActivity activity;

    UpdatedButtonClickListener(UpdatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.second_button:// 忽略

                Button ignoreButton = (Button) v;
                // The parent view's tag must be an Integer index into apps, or the cast fails.
                DownloadInfo downloadInfo = (DownloadInfo) this.activity.apps
                        .get(((Integer) ((View) ignoreButton.getParent()).getTag()).intValue());

                PackageManager packageManager = this.activity.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    // For a package that is not installed, packageInfo stays null.
                    packageInfo = packageManager.getPackageInfo(downloadInfo.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                SharedPreferences preferences = this.activity.getSharedPreferences("IgnoreApp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stored under the package name as versionCode + "_true", e.g. version 12 gives
                // "12_true".
                // An app uninstalled meanwhile has no version to ignore; its row just goes.
                if (packageInfo != null) {
                    editor.putString(downloadInfo.getPackageName(), packageInfo.versionCode + "_true");
                    Log.d("isIgnore", packageInfo.versionCode + "_true");
                }
                // commit runs even when nothing was put, and it writes to disk before returning.
                editor.commit();

                // The row is removed by looking up its object through the same tag index. The
                // adapter is then notified, so the list redraws without it.
                this.activity.apps.remove(this.activity.apps.get(((Integer) ((View) ignoreButton.getParent()).getTag()).intValue()));
                this.activity.adapter.notifyDataSetChanged();
                break;

            case R.id.action_button://下载按钮
                Log.d("appdown)", "R.id.action_button:");
                Button button = (Button) v;
                DownloadInfo update = (DownloadInfo) this.activity.apps.get(((Integer) ((View) button.getParent()).getTag()).intValue());

                if ("更新".equals(button.getText())) {
                    // "等待下载" is overwritten once startTask returns, with the label for the status
                    // it gives back.
                    button.setText("等待下载");
                    DownloadStatus currentStatus = DownloadRegistry.getTask(update, this.activity)
                            .startTask(update);
                    button.setText(DownloadStatus.getDownloadLabel(currentStatus));
                } else if ("安装".equals(button.getText())) {

                    if ("apk".equals(update.getExtension())) {
                        // The path uses the task key, as in the downloaded list. For example, key
                        // abc with extension apk gives downloadPath/abc.apk.
                        String path = AppConstants.downloadPath + "/"
                                + update.getKey() + "."
                                + update.getExtension();
                        File file = new File(
                                Environment.getExternalStorageDirectory() + path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        this.activity.startActivity(intent);
                    } else {
                        Toast.makeText(this.activity.parentActivity, "非APK文件无法安装",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
