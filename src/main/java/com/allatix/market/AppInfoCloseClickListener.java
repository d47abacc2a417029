package com.allatix.market;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    private AppInfoActivity activity;

    FinishClickListener2(AppInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the app info screen.
     */
    public final void onClick(View v) {
        this.activity.finish();
    }

}
