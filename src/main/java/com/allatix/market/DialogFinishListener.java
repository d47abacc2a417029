/*
 * Dialog button handler that ends the owner's activity, whichever button was pressed.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogFinishListener implements OnClickListener {
    private AppInfoHandler owner;

    DialogFinishListener(AppInfoHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is reached through the handler passed in at construction.
        owner.activity.finish();
    }
}
