/*
 * Handler that, on any message regardless of code, starts MainActivity and then finishes the
 * loading activity.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
	private LoadingActivity activity;

	LoadingHandler(final LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		final Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
	}

}
