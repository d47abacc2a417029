/*
 * Retry listener with the same guard: loadNextPage is called only when isLoading is false, and the
 * flag is set before the call.
 */
package com.allatix.market;

import android.view.View;

final class TypeDataRetryClickListener implements View.OnClickListener {
	private TypeDataHandler owner;

	TypeDataRetryClickListener(final TypeDataHandler owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(final View v) {
		if (!owner.typeDataListActivity.isLoading) {
			owner.typeDataListActivity.isLoading = true;
			TypeDataListActivity.loadNextPage(owner.typeDataListActivity);
		}
	}

}
