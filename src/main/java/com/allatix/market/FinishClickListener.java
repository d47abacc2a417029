package com.allatix.market;

import android.view.View;

/**
 * Finishes the list activity on click.
 */
final class FinishClickListener implements View.OnClickListener {
    private TypeDataListActivity typeListActivity;

    FinishClickListener(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.typeListActivity.finish();
    }
}
