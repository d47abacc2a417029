/*
 * Click listener that ignores clicks; it stores the type data list activity but never reads it.
 */
package com.allatix.market;

import android.view.View;

final class TypeDataNoOpClickListener implements View.OnClickListener {
    private TypeDataListActivity typeDataListActivity;

    TypeDataNoOpClickListener(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
