/*
 * Load-more button for the type data list: it marks the activity as loading before calling
 * loadNextPage, so repeated clicks during a load are ignored.
 */
package com.allatix.market;

import android.view.View;

final class TypeDataLoadMoreClickListener implements View.OnClickListener {
    private TypeDataListActivity typeDataListActivity;

    TypeDataLoadMoreClickListener(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.typeDataListActivity.isLoading) {
            this.typeDataListActivity.isLoading = true;
            TypeDataListActivity.loadNextPage(this.typeDataListActivity);
        }
    }
}
