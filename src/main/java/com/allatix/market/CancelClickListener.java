package com.allatix.market;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	private DownedItemLongClickListener activity;

	CancelClickListener(DownedItemLongClickListener activityInst)
	{
		activity = activityInst;
	}

	/**
	 * No action; clicking only closes the dialog.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
