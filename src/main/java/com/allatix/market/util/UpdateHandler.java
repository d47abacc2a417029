/*
 * Applies download events from ApkDownloadTask on the thread that owns this handler, using
 * AppUpdater's notification, progress dialog and progress bar. what=1 moves both progress bars to
 * the percent in arg1. what=2 replaces the ongoing notification with a finished one that opens
 * NotifyActivity, then starts the package installer. what=104 removes the notification, closes the
 * dialog and shows a failure toast. Other codes are ignored, and id 18 ties the handler to the
 * entry the listeners create and cancel.
 */
package com.allatix.market.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

import com.allatix.market.NotifyActivity;
import com.allatix.market.R;

final class UpdateHandler extends Handler{
	
	private AppUpdater owner;
	
	UpdateHandler(AppUpdater caller){
		super();
		this.owner = caller;
	}

    @Override
    public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: //更新进度条
                owner.notification.contentView.setProgressBar(R.id.remoteview_download_progress_bar, 100, msg.arg1, false);
                // Posting again with the same id refreshes the existing entry instead of adding a
                // new one.
                owner.notificationManager.notify(18, owner.notification);
                owner.progressBar.setProgress(msg.arg1);
                break;
            case 2:
                owner.notificationManager.cancel(18);
                owner.progressDialog.dismiss();
                // 下载完毕后变换通知形式
                Intent intent = new Intent(owner.context, NotifyActivity.class);
                Bundle bundle = new Bundle();
                // NotifyActivity receives the APK path and the notification id as strings.
                bundle.putString("apkName", owner.apkPath);
                bundle.putString("id", "18");
                intent.putExtras(bundle);
                PendingIntent contentIntent = PendingIntent.getActivity(owner.context, 18, intent, 0);
                // Assigning the flag replaces the ongoing flag set at start, rather than adding to
                // it.
                owner.notification.flags = Notification.FLAG_INSISTENT;
                owner.notification.setLatestEventInfo(owner.context, "allatix_" + owner.versionName + "下载完成", "点击安装", contentIntent);
                owner.notificationManager.notify(18, owner.notification);
                File file = new File(owner.apkPath);
                if (file.exists()) {
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                    owner.context.startActivity(installIntent);
                }
                break;
            case 104:
                owner.notificationManager.cancel(18);
                owner.progressDialog.dismiss();
                AppUtil.updateFlag = false;
                Toast.makeText(owner.context, "更新失败", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

}
