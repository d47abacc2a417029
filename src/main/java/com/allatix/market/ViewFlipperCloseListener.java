/*
 * Click listener that closes the ViewFlipperActivity it was created with.
 */
package com.allatix.market;

import android.view.View;

final class ViewFlipperCloseListener implements View.OnClickListener {
	private ViewFlipperActivity activity;

	ViewFlipperCloseListener(final ViewFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
