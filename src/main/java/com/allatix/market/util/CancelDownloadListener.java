/*
 * Cancel button of the progress dialog: removes notification 18 and raises cancelled, so
 * ApkDownloadTask stops after its current chunk and deletes the partial APK.
 */
package com.allatix.market.util;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener{

	private AppUpdater owner;
	
	CancelDownloadListener(AppUpdater caller){
		this.owner = caller;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        owner.notificationManager.cancel(18);
        owner.cancelled = true;
    }

}
