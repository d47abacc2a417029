/*
 * Update button of the confirm dialog: sets up the ongoing download notification and the progress
 * dialog, then starts ApkDownloadTask on a new thread.
 */
package com.allatix.market.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.allatix.market.R;

/**
 * 升级确认框点击事件处理监听
 */
final class StartUpdateListener implements android.content.DialogInterface.OnClickListener{
	
	private AppUpdater owner;
	
	StartUpdateListener(AppUpdater caller){
		this.owner = caller;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        //初始化通知栏
        owner.notification.contentView = new RemoteViews("com.allatix.market", R.layout.remoteview_download); 
        			//创建一个RemoteViews对象
        owner.notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Max 100 matches the percent values ApkDownloadTask sends in arg1; the bar starts at 0
        // and is determinate.
        owner.notification.contentView.setProgressBar(R.id.remoteview_download_progress_bar, 100, 0, false);
        			//决定进度条样式
        owner.notificationManager.notify(18, owner.notification);
        
        //更新进度条
        AlertDialog.Builder progressDialog = new AlertDialog.Builder(owner.context);
        progressDialog.setTitle("版本更新");
        LayoutInflater inflater = LayoutInflater.from(owner.context);
        View updateProgressView = inflater.inflate(R.layout.update_progress, null);
        // progressBar, progressDialog and the notification content view must all be set before the
        // thread starts, because UpdateHandler uses them for its messages.
        owner.progressBar = (ProgressBar) updateProgressView.findViewById(R.id.progress_bar);
        // Raised here; ApkDownloadTask clears it at the end or on cancel, and UpdateHandler clears
        // it on failure.
        AppUtil.updateFlag = true;

        progressDialog.setView(updateProgressView);
        //取消更新
        progressDialog.setNegativeButton("取消", new CancelDownloadListener(owner));
        //隐藏更新框
        progressDialog.setNeutralButton("隐藏", new DismissDialogListener(owner));

        owner.progressDialog = progressDialog.create();
        owner.progressDialog.show();

        // Each confirm creates a new Thread around the same downloadRunnable instance.
        owner.downloadThread = new Thread(owner.downloadRunnable);
        owner.downloadThread.start();
    }
	

}
