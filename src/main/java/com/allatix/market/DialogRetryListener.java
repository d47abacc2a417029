/*
 * Dialog retry handler that starts loading the app details again on the owner's activity.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogRetryListener implements OnClickListener {
    private AppInfoHandler owner;

    DialogRetryListener(AppInfoHandler owner) {
        this.owner = owner;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // Every button wired here retries, as which is ignored.
        owner.activity.loadAppDetails();
    }
}
