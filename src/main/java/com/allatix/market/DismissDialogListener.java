/*
 * Dialog button handler that closes its own dialog; the MainActivity passed at construction plays
 * no part in onClick.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	DismissDialogListener(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
