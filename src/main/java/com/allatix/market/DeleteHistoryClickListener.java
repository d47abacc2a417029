/*
 * On click, removes the current input text from the suggestion list and shows the drop-down again,
 * first reloading recent keys from the cache when the input is empty.
 */
package com.allatix.market;

import android.view.View;

import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.adapter.StringListAdapter;

final class DeleteHistoryClickListener implements View.OnClickListener {
    private SearchActivity searchActivity;

    DeleteHistoryClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An empty field is when the drop-down shows search history, so the list is refreshed from
        // the recent-key cache before an entry is removed from it.
        if (this.searchActivity.searchInput.getText().toString().length() <= 0) {
            this.searchActivity.suggestions = KeyCache.getInstance().getRecentKeys();
        }
        if (this.searchActivity.suggestions != null) {
            this.searchActivity.suggestions.remove(this.searchActivity.searchInput.getText().toString());
            // A new adapter is built over the shortened list and attached again so the drop-down
            // reflects the removal.
            this.searchActivity.suggestionAdapter = new StringListAdapter(this.searchActivity, this.searchActivity.suggestions, 10);
            this.searchActivity.searchInput.setAdapter(this.searchActivity.suggestionAdapter);
            this.searchActivity.searchInput.showDropDown();
        }
    }
}
