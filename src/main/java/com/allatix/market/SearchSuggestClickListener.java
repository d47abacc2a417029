/*
 * Handles a tap on a suggestion text view: its text is copied into the search input, the cursor is
 * moved to the end, and that text is sent as the "key" extra to SearchListActivity.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

final class SearchSuggestClickListener implements View.OnClickListener {
    private SearchActivity searchActivity;

    SearchSuggestClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be a TextView; its text replaces the input so the search box shows
        // the keyword being searched.
        this.searchActivity.searchInput.setText(((TextView) v).getText().toString());
        this.searchActivity.searchInput.setSelection(this.searchActivity.searchInput.getText().toString().length());
        Intent intents = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key", this.searchActivity.searchInput.getText().toString());
        intents.putExtras(bundle);
        intents.setClass(this.searchActivity, SearchListActivity.class);
        this.searchActivity.startActivity(intents);
    }
}
