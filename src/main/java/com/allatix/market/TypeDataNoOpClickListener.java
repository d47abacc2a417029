package com.allatix.market;

import android.view.View;

/**
 * Does nothing on click.
 */
final class TypeDataNoOpClickListener implements View.OnClickListener {
    private TypeDataListActivity typeListActivity;

    TypeDataNoOpClickListener(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
