/*
 * Lists items as text rows and exposes a prefix filter over them through ItemFilter, which reads
 * items, lock and maxResults directly and writes its matches into filtered. Row views are recycled
 * with a ViewHolder kept in each view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.allatix.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.market.R;

import java.util.List;

public final class StringListAdapter
        extends BaseAdapter
        implements Filterable {

    private Context context;

    /**
     * Package-private so ItemFilter can read it. It may be null, in which case getCount reports
     * zero rows.
     */
    List items;

    List filtered;

    /**
     * ItemFilter holds this lock while it copies items for an empty constraint.
     */
    final Object lock = new Object();

    private ItemFilter filter;

    /**
     * Upper bound on filter matches; zero or below means no bound.
     */
    int maxResults = 10;

    public StringListAdapter(Context mContext, List items, int maxResults) {
        this.context = mContext;
        this.items = items;
        this.maxResults = maxResults;
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public final Filter getFilter() {
        // Created on first request and reused afterwards, so every caller shares one filter.
        if (this.filter == null) {
            this.filter = new ItemFilter(this);
        }

        return this.filter;
    }

    @Override
    public final Object getItem(int position) {
        if (this.items != null) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);

            LayoutInflater li =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.simple_item_check, null);

            holder.title = (TextView) convertView.findViewById(R.id.suggest);
            holder.icon = (ImageView) convertView.findViewById(R.id.simple_item_ico);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(items.get(position).toString());

        return convertView;
    }
}
