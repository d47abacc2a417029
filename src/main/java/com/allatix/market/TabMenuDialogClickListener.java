/*
 * Dialog click listener holding a TabMenuBaseActivity. Its onClick is empty, so a click does
 * nothing in this class.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class TabMenuDialogClickListener implements DialogInterface.OnClickListener{
	private TabMenuBaseActivity activity;
	
	TabMenuDialogClickListener(TabMenuBaseActivity activityInst){
		activity = activityInst;
	}
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
