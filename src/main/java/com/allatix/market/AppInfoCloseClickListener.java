/*
 * Ends the AppInfoActivity passed in whenever the view it is set on is clicked, so that view works
 * as the screen's close control.
 */
package com.allatix.market;

import android.view.View;

final class AppInfoCloseClickListener implements View.OnClickListener {
    private AppInfoActivity activity;

    AppInfoCloseClickListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the app info screen.
     */
    public final void onClick(View v) {
        this.activity.finish();
    }

}
