/*
 * On confirmation, saves the KeyCache, cancels the notification with id 18 and finishes the
 * TabMenuBaseActivity. A JSON or IO failure during the save is only printed, so the exit still
 * goes ahead.
 */
package com.allatix.market;

import android.content.DialogInterface;

import com.allatix.market.cache.keyword.KeyCache;

import java.io.IOException;

import org.json.JSONException;

final class ExitConfirmListener implements DialogInterface.OnClickListener{
	private TabMenuBaseActivity activity;

	ExitConfirmListener(TabMenuBaseActivity activityInst) {
		activity = activityInst;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			KeyCache.getInstance().save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.notificationManager.cancel(18);
		activity.finish();
	}
}
