/*
 * On dismissal, removes dialog 0 from the activity so its next showing is created afresh.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class TypeListDismissListener implements DialogInterface.OnDismissListener {
	private TypeListActivity activity;

	TypeListDismissListener(TypeListActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialogInterface) {
		activity.removeDialog(0);
	}
}
