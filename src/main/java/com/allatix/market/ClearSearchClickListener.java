/*
 * Empties the search activity's input box on click; any follow-up, such as suggestion updates,
 * comes from listeners on that field's text.
 */
package com.allatix.market;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    private SearchActivity searchActivity;

    ClearSearchClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.searchActivity.searchInput.setText("");
    }
}
