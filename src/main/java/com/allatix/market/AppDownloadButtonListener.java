/*
 * Handles the primary button on the app detail screen, and picks its action from the button's
 * current label. "下载" starts or queues a download, "暂停" or "等待下载" pauses it, "安装" opens the system
 * installer for the downloaded APK, and "卸载" opens the uninstall screen for the app. The download
 * thread comes from DownloadRegistry under the activity's uniqueKey, so clicks for the same app
 * reuse one thread until a pause removes it. Results go back to the activity through
 * messageHandler (code 5 sets the button text) and through its status and progress views.
 */
package com.allatix.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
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

final class AppDownloadButtonListener implements View.OnClickListener {
    private AppInfoActivity activity;
    private final DownloadInfo task;

    AppDownloadButtonListener(AppInfoActivity activity, DownloadInfo task) {
        this.activity = activity;
        this.task = task;
    }

    public final void onClick(View view) {
        Button button = (Button) view;
        DownloadThread downTask = DownloadRegistry
                .getOrCreateTask(this.activity.uniqueKey);
        // The label is the only state this listener reads, so each branch must leave the button
        // showing the label for the next action.
        if (button.getText().equals("下载")) {
            button.setText("暂停");
            downTask.setTag(this.activity.uniqueKey);
            downTask.setAppInfo(this.activity.app);
            this.activity.secondaryButton.setVisibility(View.VISIBLE);
            // A thread that is already running keeps the context it was given, and only a thread
            // that has not started gets one.
            if (!downTask.isAlive()) {
                downTask.initContext(this.activity.context);
            }
            DownloadStatus status = downTask.startTask(this.task);
            // On a full queue the label goes back to "下载" so the next click tries again, and no
            // message or progress update is sent.
            if (status == DownloadStatus.FILLQUEUE) {
                Toast.makeText(this.activity.context, "下载队列已满，请稍候再试！", Toast.LENGTH_SHORT).show();
                button.setText("下载");
            } else {
                // Code 5 makes AppInfoHandler write msg.obj into primaryButton, so the "暂停" set
                // above is replaced by the label for the status that startTask returned.
                Message msg = new Message();
                msg.what = 5;
                msg.obj = DownloadStatus.getDownloadLabel(status);
                this.activity.messageHandler.sendMessage(msg);
                this.activity.updateDownloadProgress(this.task);
                if (status == DownloadStatus.RUNNING) {
                    this.activity.statusView.setText("下载中");
                } else if (status == DownloadStatus.WAITING) {
                    this.activity.statusView.setText("等待中");
                } else if (status == DownloadStatus.PAUSE) {
                    this.activity.statusView.setText("暂停中");
                }
            }
        } else if (button.getText().equals("暂停") || button.getText().equals("等待下载")) {
            DownloadStatus currentStatus = downTask.pauseTask(this.task);
            button.setText(DownloadStatus.getDownloadLabel(currentStatus));
            // The registry entry is dropped after pausing, so the next "下载" click gets a fresh
            // thread from getOrCreateTask under the same key.
            DownloadRegistry.removeTask(this.activity.uniqueKey);
        } else if (button.getText().equals("安装")) {
            Log.d("downTask", "" + downTask);

            // The file name is packageName_versionCode.extension under downloadPath on external
            // storage. For example, package a.b at version 3 gives downloadPath/a.b_3.apk.
            if ("apk".equals(this.task.getExtension())) {
                String path = AppConstants.downloadPath + "/"
                        + this.task.getPackageName() + "_"
                        + this.task.getVersionCode() + "." + this.task.getExtension();
                File file = new File(Environment.getExternalStorageDirectory()
                        + path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                // The installer is started with request code 1, so the activity can tell this
                // result apart in onActivityResult.
                this.activity.startActivityForResult(intent, 1);
            } else {
                Toast.makeText(this.activity.context, "非APK文件无法安装", Toast.LENGTH_SHORT).show();
            }

        } else if (button.getText().equals("卸载")) {
            Uri uri = Uri.parse("package:" + this.activity.app.getPackageName());
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            this.activity.startActivity(intent);
        }
    }

}
