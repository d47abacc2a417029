/*
 * Opens the app info screen for a tapped suggest row.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.allatix.market.model.AppItem;

final class SuggestItemClickListener implements OnItemClickListener {
    private SuggestActivity activity;

    SuggestItemClickListener(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parentView, View view,
            int position, long rowid) {
        // Taps are ignored while refreshing is set.
        if (!activity.refreshing) {
            // Rows at or past items.size(), e.g. a row at index items.size() after the data, open
            // nothing.
            if (position < activity.items.size()) {
                AppItem item = (AppItem) activity.items.get(position);
                Intent intent = new Intent(activity, AppInfoActivity.class);
                Bundle bundle = new Bundle();
                // The item goes into a Bundle stored as the extra "app", so the receiver must read
                // the bundle first and then the serializable "app" inside it.
                bundle.putSerializable("app", item);
                intent.putExtra("app", bundle);
                activity.startActivity(intent);
            }
        }
    }
}
