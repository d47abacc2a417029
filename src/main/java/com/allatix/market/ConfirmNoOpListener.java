/*
 * Dialog button listener whose click does nothing; it keeps a reference to the owning message
 * handler but never reads it.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class ConfirmNoOpListener implements DialogInterface.OnClickListener {
    private MainMessageHandler ownerDialog;

    ConfirmNoOpListener(MainMessageHandler ownerDialog) {
        this.ownerDialog = ownerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
