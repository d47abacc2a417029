/*
 * When the dialog is dismissed, removes managed dialog 4 from the IntalledActivity, so the next
 * showDialog for that id builds it again.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class InstalledDismissListener implements DialogInterface.OnDismissListener
{
	private IntalledActivity activity;

	InstalledDismissListener(IntalledActivity activityInst)
	{
		activity = activityInst;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		activity.removeDialog(4);
	}

}
