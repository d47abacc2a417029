package com.allatix.market;

import android.view.View;

final class TypeDataLoadMoreClickListener implements View.OnClickListener {
    private TypeDataListActivity typeListActivity;

    TypeDataLoadMoreClickListener(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Uses the same isLoading guard as the scroll listener, so a click during a load is
        // ignored.
        if (!this.typeListActivity.isLoading) {
            this.typeListActivity.isLoading = true;
            TypeDataListActivity.loadNextPage(this.typeListActivity);
        }
    }
}
