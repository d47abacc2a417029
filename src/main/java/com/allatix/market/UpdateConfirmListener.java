/*
 * Dialog button listener that, when clicked, starts an UpdatedLoadTask for the host handler's
 * activity, executed with an empty parameter array.
 */
package com.allatix.market;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private UpdatedMessageHandler dialogHost;

    UpdateConfirmListener(UpdatedMessageHandler dialogAction) {
        this.dialogHost = dialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new UpdatedLoadTask(this.dialogHost.activity).execute(new Void[0]);
    }
}
