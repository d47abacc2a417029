/*
 * Caches the title and icon views of one StringListAdapter row, stored in the row's tag.
 */
package com.allatix.market.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    private StringListAdapter adapter;

    ViewHolder(StringListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView title;
    ImageView icon;
}
