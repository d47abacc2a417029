/*
 * Runs a search for a tapped suggestion row: the keyword is read from the row's suggest text view
 * and sent as the "key" extra to SearchListActivity, and the input's cursor is set using that
 * keyword's length.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private SearchActivity searchActivity;

    SearchItemClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // The text comes from the clicked row's own view rather than from the adapter by position,
        // so it matches what was displayed.
        String key = ((TextView) v.findViewById(R.id.suggest)).getText().toString();
        this.searchActivity.searchInput.setSelection(((TextView) v.findViewById(R.id.suggest)).getText().toString().length());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        intent.putExtras(bundle);
        intent.setClass(this.searchActivity, SearchListActivity.class);
        this.searchActivity.startActivity(intent);
    }
}
