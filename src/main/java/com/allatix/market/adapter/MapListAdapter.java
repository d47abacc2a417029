/*
 * Shows a list of maps as rows with a title and an optional detail line, reusing a recycled row
 * view when one is given. Each element must be a Map with a "title" entry.
 */
package com.allatix.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allatix.market.R;

import java.util.List;
import java.util.Map;

public final class MapListAdapter
        extends ArrayAdapter {

    private Context context;
    private List items;

    /**
     * Resource id 0 is passed because getView inflates its own layout.
     */
    public MapListAdapter(Context context, List items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater =
                    ((Activity) getContext()).getLayoutInflater();
            view = inflater.inflate(R.layout.simple_item_normal_2, null);
        }

        TextView title =
                (TextView) view.findViewById(R.id.simple_item_title);
        TextView detailView =
                (TextView) view.findViewById(R.id.simple_item_detial);
        title.setText(((Map) items.get(position)).get("title").toString());
        //只有在不为空的时候，才显示出来
        if (((Map) items.get(position)).get("detial") == null || "".equals(((Map) items.get(position)).get("detial").toString()) || "null".equals(((Map) items.get(position)).get("detial").toString())) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(((Map) items.get(position)).get("detial").toString());
        }
        return view;
    }
}
