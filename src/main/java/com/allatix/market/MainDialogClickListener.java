/*
 * Dialog click listener that keeps a MainActivity reference and takes no action when a dialog
 * button is clicked.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class MainDialogClickListener implements DialogInterface.OnClickListener{
	
	private MainActivity activity;
	
	MainDialogClickListener(MainActivity activityInst){
		activity = activityInst;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		
	}
	
}
