/*
 * Negative button of the update confirm dialog: closes it without changing AppUpdater state, so no
 * download starts.
 */
package com.allatix.market.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{

	private AppUpdater owner;
	
	CancelDialogListener(AppUpdater caller){
		this.owner = caller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

}
