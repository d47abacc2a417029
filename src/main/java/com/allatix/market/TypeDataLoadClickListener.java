/*
 * Click listener that starts loading the next page only when the activity's isLoading flag is
 * clear. It sets the flag first, so clicks during a load do nothing.
 */
package com.allatix.market;

import android.view.View;

final class TypeDataLoadClickListener implements View.OnClickListener {
	private TypeDataHandler owner;

	TypeDataLoadClickListener(final TypeDataHandler owner) {
		this.owner = owner;
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		if (!owner.typeDataListActivity.isLoading) {
			owner.typeDataListActivity.isLoading = true;
			TypeDataListActivity.loadNextPage(owner.typeDataListActivity);
		}
	}

}
