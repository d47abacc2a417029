/*
 * Applies download progress broadcasts to the app detail screen. Each broadcast carries a key, a
 * status, the bytes read and the file size. The screen changes only when the key equals the tag on
 * the activity's primaryButton. The status then picks a branch: FINISHED turns the button into
 * "安装", RUNNING shows progress and sizes, ERROR resets the button and forwards a message to
 * messageHandler, PAUSE shows the progress reached, and any other status resets the button.
 */
package com.allatix.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.allatix.market.download.DownloadStatus;

import java.text.DecimalFormat;

/**
 * 广播接收状态数据，显示数据
 *
 */
final class AppInfoDownloadReceiver extends BroadcastReceiver {
    final AppInfoActivity activity;

    AppInfoDownloadReceiver(AppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("key");
        DownloadStatus status = (DownloadStatus) intent
                .getSerializableExtra("status");
        long readed = intent.getLongExtra("readed", 0);
        // A missing filesize extra defaults to 1, which keeps the percentage division below
        // defined.
        long fileSize = intent.getLongExtra("filesize", 1);
        Button currentButton = this.activity.primaryButton;

        // A broadcast for another download, or a button with no tag, leaves the screen untouched.
        if (currentButton != null && currentButton.getTag() != null
                && currentButton.getTag().equals(key)) {
            if (status.equals(DownloadStatus.FINISHED)) {// 如果是下载结束，更改按钮状态
                currentButton.setText("安装");
                this.activity.secondaryButton.setVisibility(View.GONE);
                currentButton.setClickable(true);
                this.activity.progressLayout.setVisibility(View.GONE);
            } else if (status.equals(DownloadStatus.RUNNING)) {
                currentButton.setText(DownloadStatus.getDownloadLabel(status));
                this.activity.secondaryButton.setVisibility(View.VISIBLE);
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.statusView.setText("下载中");
                // The percentage uses integer arithmetic. For example, 512000 bytes read of
                // 2048000 gives 51200000 / 2048000 = 25.
                this.activity.progressBar.setProgress((int) (readed * 100 / fileSize));
                this.activity.percentView
                        .setText((readed * 100 / fileSize) + "%");
                // Bytes become whole KB by integer division, and 1024 KB or more is shown in MB
                // with two decimals. For example, 3145728 bytes gives 3072 KB, and 3072 / 1024.00
                // is shown as "3.00MB", while 500 KB is shown as "500KB".
                long readedKb = readed / 1024;
                long fileSizeKb = fileSize / 1024;
                String readedText;
                String fileSizeText;
                if ((int) readedKb < 1024) {
                    readedText = (int) readedKb + "KB";
                } else {
                    DecimalFormat decimalFormat = new java.text.DecimalFormat("#.00");
                    readedText = decimalFormat.format(readedKb / 1024.00) + "MB";
                }
                if ((int) fileSizeKb < 1024) {
                    fileSizeText = (int) fileSizeKb + "KB";
                } else {
                    DecimalFormat decimalFormat = new java.text.DecimalFormat("#.00");
                    fileSizeText = decimalFormat.format(fileSizeKb / 1024.00)
                            + "MB";
                }
                if (fileSizeText != null && !"0.00".equals(fileSizeText)) {
                    this.activity.sizeView.setText("(" + readedText + "/"
                            + fileSizeText + ")");
                }
            } else if (status.equals(DownloadStatus.ERROR)) {
                // The sender chooses what and obj. A missing msgWhat gives 0, which AppInfoHandler
                // has no case for, so its default branch shows the error dialog.
                int msgWhat = intent.getIntExtra("msgWhat", 0);
                String msgObj = intent.getStringExtra("msgObj");
                this.activity.progressLayout.setVisibility(View.GONE);
                currentButton.setText("下载");
                currentButton.setClickable(true);

                Message addMessage = new Message();
                addMessage.what = msgWhat;
                addMessage.obj = msgObj;
                this.activity.messageHandler.sendMessage(addMessage);
            } else if (status.equals(DownloadStatus.PAUSE)) {
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.statusView.setText("暂停中");
                this.activity.progressBar.setProgress((int) (readed * 100 / fileSize));
                this.activity.percentView
                        .setText((readed * 100 / fileSize) + "%");
                currentButton.setText("下载");
                currentButton.setClickable(true);
            } else {
                Log.d("AppInfo status", status.toString());
                this.activity.progressLayout.setVisibility(View.GONE);
                currentButton.setText("下载");
                currentButton.setClickable(true);
            }
        }
    }
}
