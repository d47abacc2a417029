/*
 * Drops the downloaded screen's managed dialog with id 0 once a dialog is dismissed.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class DownedDismissListener implements OnDismissListener {
    private DownedActivity activity;

    DownedDismissListener(DownedActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onDismiss(DialogInterface dialog) {
        // After removal, a later showDialog(0) builds a new dialog instead of reusing the old one.
        activity.removeDialog(0);
    }
}
