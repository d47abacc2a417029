/*
 * Hide button of the progress dialog: closes only the dialog, while the download and the
 * notification progress keep running.
 */
package com.allatix.market.util;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener{

	private AppUpdater owner;
	
	DismissDialogListener(AppUpdater caller){
		this.owner = caller;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
	
}
