package com.allatix.market;

import android.content.DialogInterface;

final class DismissRemoveDialogListener implements
        DialogInterface.OnDismissListener {
    private AppInfoActivity activity;

    DismissRemoveDialogListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        // Removes managed dialog 0 so it is created again next time instead of reused.
        this.activity.removeDialog(0);
    }
}
