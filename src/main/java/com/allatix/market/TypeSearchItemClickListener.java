/*
 * Opens TypeDataListActivity for a tapped type search row, passing the row's title as "key" and
 * its id as an int "id" extra.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.model.AppItem;

import java.util.Map;

final class TypeSearchItemClickListener implements AdapterView.OnItemClickListener {
    private TypeSearchListActivity typeSearchListActivity;

    TypeSearchItemClickListener(TypeSearchListActivity activity) {
        this.typeSearchListActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int position, long rowId) {
        // Taps at positions beyond the loaded items are ignored, so get never goes out of range.
        if (position < this.typeSearchListActivity.items.size()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Map item = (Map) this.typeSearchListActivity.items.get(position);
            String key = (String) item.get("title");
            // Each item is a map whose "id" is held as a String and parsed here, so "42" becomes
            // the int 42.
            Integer id = Integer.valueOf((String) item.get("id"));
            bundle.putString("key", key);
            bundle.putInt("id", id.intValue());
            intent.putExtras(bundle);
            intent.setClass(this.typeSearchListActivity, TypeDataListActivity.class);
            this.typeSearchListActivity.startActivity(intent);
        }
    }
}
