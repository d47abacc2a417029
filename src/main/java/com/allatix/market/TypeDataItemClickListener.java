package com.allatix.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.model.AppItem;

/**
 * Opens AppInfoActivity for the clicked item, ignoring clicks while the activity is paused.
 */
final class TypeDataItemClickListener implements AdapterView.OnItemClickListener {
    private TypeDataListActivity typeListActivity;

    TypeDataItemClickListener(TypeDataListActivity activity) {
        this.typeListActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int i, long l) {
        if (!this.typeListActivity.isPaused) {
            // prepareDetail runs before the bounds check, so it also runs for positions past the
            // items.
            TypeDataListActivity.markPaused(this.typeListActivity);
            // Positions at or past items.size() open nothing.
            if (i < this.typeListActivity.items.size()) {
                AppItem item = (AppItem) this.typeListActivity.items.get(i);
                Intent intent = new Intent(this.typeListActivity, AppActivity.class);
                intent.putExtra("appid", item.getVersionCode());
                intent.putExtra("appType", item.getDownloadUrl());
                intent.putExtra("appcmt", item.getRating());
                TypeDataListActivity typeDataListActivity = this.typeListActivity;
                typeDataListActivity.startActivity(intent);
            }
        }
    }
}
