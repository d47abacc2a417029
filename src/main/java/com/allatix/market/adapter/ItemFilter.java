/*
 * Filters a StringListAdapter's items by a case-insensitive prefix and hands the matching list
 * back to the adapter. performFiltering builds the result, and publishResults stores it in the
 * adapter's filtered field and notifies views.
 */
package com.allatix.market.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class ItemFilter extends Filter {

    private StringListAdapter adapter;

    ItemFilter(StringListAdapter adapter) {
        this.adapter = adapter;
    }

    private FilterResults results;

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {

        results = new FilterResults();
        if (constraint != null && constraint.length() != 0) {
            String prefix = constraint.toString().toLowerCase();

            // Every item is converted with toString before matching, so non-String elements are
            // compared by their text.
            final int count = adapter.items.size();
            final List<String> newItems = new ArrayList<String>(count);

            for (int i = 0; i < count; i++) {
                final String item = adapter.items.get(i).toString();
                if (item.toLowerCase().startsWith(prefix)) {
                    newItems.add(item);
                }
                // Stops once the match count reaches maxResults. With maxResults 10 the loop ends
                // right after the tenth match; zero or a negative value means no limit.
                if (adapter.maxResults > 0 && newItems.size() > adapter.maxResults - 1) {
                    break;
                }
            }

            results.values = newItems;
            results.count = newItems.size();
        } else {
            // A null or empty constraint copies every item unfiltered.
            synchronized (adapter.lock) {
                final List<String> list = new ArrayList<String>(adapter.items);
                results.values = list;
                results.count = list.size();
            }
        }
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {

        adapter.filtered = (List<?>) results.values;
        // An empty result invalidates the data set instead of just refreshing it.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
