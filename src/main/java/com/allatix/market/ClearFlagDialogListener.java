/*
 * Dialog button handler that sets the static TypeDataListActivity.networkDialogShown flag back to
 * false; the stored TypeDataHandler is not read.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class ClearFlagDialogListener implements DialogInterface.OnClickListener {
	private TypeDataHandler owner;

	ClearFlagDialogListener(final TypeDataHandler owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		TypeDataListActivity.networkDialogShown = false;
	}

}
