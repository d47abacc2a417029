/*
 * Tab label click listener that switches the ViewPaperActivity pager to the fixed page index it
 * was built with.
 */
package com.allatix.market;

import android.view.View;

public final class ViewPaperTabClickListener implements View.OnClickListener {
	private ViewPaperActivity activity;
	private int tabIndex = 0;

	public ViewPaperTabClickListener(ViewPaperActivity activityInstance, int index) {
		activity = activityInstance;
		tabIndex = index;
	}

	public final void onClick(View v) {
		activity.pager.setCurrentItem(tabIndex);
	}
}
