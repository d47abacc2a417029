package com.allatix.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allatix.market.util.AppUpdater;

public class MainActivity$MyReceiver extends BroadcastReceiver {
    private MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
	// Any broadcast shows the update dialog with the activity's update message and download URL.
	new AppUpdater(activity, activity.updateMessage,
		activity.downloadUrl)
	.showUpdateDialog();
    }

}
