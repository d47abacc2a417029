/*
 * Opens the app screen for a tapped row in the type data list, passing the item's id, type and
 * comment count as extras.
 */
package com.allatix.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.model.AppItem;

final class TypeDataItemClickListener implements AdapterView.OnItemClickListener {
    private TypeDataListActivity typeDataListActivity;

    TypeDataItemClickListener(TypeDataListActivity activity) {
        this.typeDataListActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int position, long rowId) {
        // While openingDetail is set, further taps are ignored. markOpeningDetail is called before
        // the position check, so a tap past the loaded items also goes through it.
        if (!this.typeDataListActivity.openingDetail) {
            TypeDataListActivity.markOpeningDetail(this.typeDataListActivity);
            if (position < this.typeDataListActivity.items.size()) {
                AppItem item = (AppItem) this.typeDataListActivity.items.get(position);
                Intent intent = new Intent(this.typeDataListActivity, AppActivity.class);
                intent.putExtra("appid", item.getId());
                intent.putExtra("appType", item.getType());
                intent.putExtra("appcmt", item.getCommentCount());
                this.typeDataListActivity.startActivity(intent);
            }
        }
    }
}
