/*
 * Exit handler for the main screen. It saves the keyword cache, cancels notification id 18 and
 * finishes MainActivity.
 */
package com.allatix.market;

import android.content.DialogInterface;

import com.allatix.market.cache.keyword.KeyCache;

import java.io.IOException;

import org.json.JSONException;

final class MainExitDialogListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	MainExitDialogListener(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// JSON or IO failures while saving are only printed, so the notification is still
		// cancelled and the activity still closes.
		try {
			KeyCache keyCache = KeyCache.getInstance();
			keyCache.save();
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		activity.notificationManager.cancel(18);
		activity.finish();
	}

}
