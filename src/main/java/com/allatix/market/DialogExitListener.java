/*
 * Dialog button handler that finishes the owning handler's activity on any button press.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogExitListener implements OnClickListener {
    private AppInfoHandler owner;

    DialogExitListener(AppInfoHandler owner) {
        this.owner = owner;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener closes the screen.
        owner.activity.finish();
    }
}
