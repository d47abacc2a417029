/*
 * Handler that, for any message, shows the AppUpdater update dialog on MainActivity. Any exception
 * while building or showing the dialog is printed and swallowed.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;

import com.allatix.market.util.AppUpdater;

final class UpdateCheckHandler extends Handler {
	private MainActivity activity;

	UpdateCheckHandler(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			new AppUpdater(activity, activity.notificationManager,
					activity.notification).showUpdateDialog();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
