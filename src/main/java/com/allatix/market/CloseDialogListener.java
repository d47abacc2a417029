/*
 * Dialog button handler that dismisses the dialog whose button was pressed and does nothing with
 * the MainActivity it holds.
 */
package com.allatix.market;

import android.content.DialogInterface;

/**
 * 关闭对话监听
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	CloseDialogListener(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
