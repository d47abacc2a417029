/*
 * Closes the type data list screen on click by calling finish on the activity it was built with.
 */
package com.allatix.market;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private TypeDataListActivity typeDataListActivity;

    FinishClickListener(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.typeDataListActivity.finish();
    }
}
