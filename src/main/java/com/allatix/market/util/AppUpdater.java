/*
 * Drives the self-update flow. showUpdateDialog reads version details from AppInfoParser and shows
 * a confirm dialog. The dialog's update button (StartUpdateListener) opens a progress dialog and a
 * notification, then starts ApkDownloadTask on a new thread. The worker posts to the UpdateHandler
 * field, which updates progress, installs on completion or reports failure. The package-private
 * fields are the shared state: the listeners, the task and the handler read and write them
 * directly.
 */
package com.allatix.market.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.R;
import com.allatix.market.model.StringPair;

import java.util.List;

/**
 * 自动检测更新
 */
public class AppUpdater {
	
	Context context;
	Thread downloadThread;
	ProgressBar progressBar;
	private List infoList;
	NotificationManager notificationManager = null;
	Notification notification;
	private TextView sizeView;
	private TextView descriptionView;
	private TextView versionView;
	private Dialog updateDialog;
	private String updateMessage = "有最新的软件包，快下载吧~";
	private String description;
	private String fileSize;
	String downloadUrl = null;
	Dialog progressDialog;
	String versionName;
	/**
	 * Progress threshold for the next what=1 message; starting at 1 means the first report comes
	 * at 1%.
	 */
	int nextProgressStep = 1;
	/**
	 * Static, so the path written by a download is shared by every instance.
	 */
	static String apkPath = "";
	/**
	 * Set by CancelDownloadListener and read by the download loop after each written chunk.
	 */
	boolean cancelled = false;
	int progress;
	
	/**
	 *更新消息处理联柄
	 */
	Handler handler = new UpdateHandler(this);
	
	/**
	 *下载线程Runnable
	 */
	Runnable downloadRunnable = new ApkDownloadTask(this);
	
	/**
	 * The handler field is created during construction with Handler's no-argument constructor, so
	 * it delivers on the constructing thread's Looper; construct this on the UI thread so the
	 * handler can change views.
	 */
	public AppUpdater(Context context, NotificationManager nm, Notification n){
		this.context = context;
		this.notificationManager = nm;
		this.notification = n;
	}
	
    /**
     * 检测更新包，并弹出对话框
     */
    public final void showUpdateDialog() {
        
        // Reads indices 3 to 6 as StringPair values for version, description, size and URL; the
        // list needs at least seven entries or get throws IndexOutOfBoundsException.
        infoList = AppInfoParser.getAppInfos();
        
        versionName = ((StringPair) infoList.get(3)).getSecond();
        description = ((StringPair) infoList.get(4)).getSecond();
        fileSize = ((StringPair) infoList.get(5)).getSecond();
        // A null URL leaves downloadUrl at its previous value, which is null on a fresh instance.
        if (((StringPair) infoList.get(6)).getSecond() != null) {
        	downloadUrl = ((StringPair) infoList.get(6)).getSecond();
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        LayoutInflater inflater = LayoutInflater.from(context);
        View upgradeDialogView = inflater.inflate(R.layout.upgrade_dialog, null);
        versionView = (TextView) upgradeDialogView.findViewById(R.id.dialog_text_version);
        descriptionView = (TextView) upgradeDialogView.findViewById(R.id.dialog_text_description);
        sizeView = (TextView) upgradeDialogView.findViewById(R.id.dialog_text_size);
        versionView.setText(versionName);
        descriptionView.setText(description);
        sizeView.setText(fileSize);

        builder.setView(upgradeDialogView);
        builder.setPositiveButton("更新", new StartUpdateListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        updateDialog = builder.create();
        updateDialog.show();
    }
    
    
}
