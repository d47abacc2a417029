/*
 * A dialog button listener built from a MenuBaseActivity; a button given it has no behaviour
 * beyond what the dialog itself does on a click.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class MenuNoOpDialogListener implements DialogInterface.OnClickListener {
	private MenuBaseActivity activity;

	MenuNoOpDialogListener(final MenuBaseActivity activity) {
		this.activity = activity;
	}
	/**
	 * Does nothing; the dialog closes through its own button handling.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}

}
