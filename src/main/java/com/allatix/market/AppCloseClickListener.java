/*
 * Click listener that closes the AppActivity it was built with by calling finish whenever the view
 * is clicked.
 */
package com.allatix.market;

import android.view.View;

/**
 * 关闭栏目单击
 */
final class AppCloseClickListener implements View.OnClickListener {
	private AppActivity activity;
	AppCloseClickListener(final AppActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

}
