/*
 * Holds a DownedItemLongClickListener as its owner and answers a dialog button click with no
 * action.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	private DownedItemLongClickListener owner;

	CancelClickListener(DownedItemLongClickListener activityInst)
	{
		owner = activityInst;
	}

	public void onClick(DialogInterface dialog, int which)
	{
	}
}
