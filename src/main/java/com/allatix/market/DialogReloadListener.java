/*
 * Dialog button handler that reloads the app details on the owner's activity, whatever button was
 * pressed.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogReloadListener implements OnClickListener {
    private AppInfoHandler owner;

    DialogReloadListener(AppInfoHandler owner) {
        this.owner = owner;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked.
        owner.activity.loadAppDetails();
    }
}
