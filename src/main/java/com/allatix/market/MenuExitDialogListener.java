/*
 * Exit handler for menu-based screens. It saves the keyword cache and then clears it, cancels
 * notification 18 and finishes the activity.
 */
package com.allatix.market;

import android.content.DialogInterface;

import com.allatix.market.cache.keyword.KeyCache;

import java.io.IOException;

import org.json.JSONException;

final class MenuExitDialogListener implements DialogInterface.OnClickListener {
	private MenuBaseActivity activity;

	MenuExitDialogListener(final MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		try {
			KeyCache keyCache = KeyCache.getInstance();
			keyCache.save();
			// Clear runs only when save returns normally. If save throws, the cache keeps its
			// contents and the activity still finishes.
			keyCache.clear();
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		activity.notificationManager.cancel(18);
		activity.finish();
	}

}
