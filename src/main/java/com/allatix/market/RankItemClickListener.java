/*
 * Opens the app detail screen for a tapped rank-list row, ignoring taps while the activity's
 * resumeFlag is set or at positions past the loaded items.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.model.AppItem;

final class RankItemClickListener implements AdapterView.OnItemClickListener {
    private RankListActivity rankListActivity;

    RankItemClickListener(RankListActivity activity) {
        this.rankListActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int position, long rowId) {
        if (!this.rankListActivity.resumeFlag && position < this.rankListActivity.items.size()) {
            AppItem item = (AppItem) this.rankListActivity.items.get(position);
            Intent intent = new Intent(this.rankListActivity, AppInfoActivity.class);
            Bundle bundle = new Bundle();
            // The item is nested: it is serialized into a bundle under "app", and that bundle is
            // itself the "app" extra, so the receiver must read the bundle first.
            bundle.putSerializable("app", item);
            intent.putExtra("app", bundle);
            this.rankListActivity.startActivity(intent);
        }
    }
}
