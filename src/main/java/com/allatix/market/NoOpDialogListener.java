/*
 * Dialog button listener that does nothing on click; the stored update-message handler is kept but
 * never used here.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    private UpdatedMessageHandler dialogHost;

    NoOpDialogListener(UpdatedMessageHandler dialogAction) {
        this.dialogHost = dialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
