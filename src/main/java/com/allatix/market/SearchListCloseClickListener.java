/*
 * Finishes the search list activity on click, closing the results screen.
 */
package com.allatix.market;

import android.view.View;

final class SearchListCloseClickListener implements View.OnClickListener {
	private SearchListActivity activity;

	SearchListCloseClickListener(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
