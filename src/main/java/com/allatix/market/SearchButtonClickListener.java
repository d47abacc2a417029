/*
 * Starts a search from the button: the input text is passed as the "key" extra to
 * SearchListActivity, and the cursor is moved to the end of the input first.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    private SearchActivity searchActivity;

    SearchButtonClickListener(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key", this.searchActivity.searchInput.getText().toString());
        // Passing the text length places the cursor after the last character, e.g. 5 for "hello".
        this.searchActivity.searchInput.setSelection(this.searchActivity.searchInput.getText().toString().length());
        intent.putExtras(bundle);
        intent.setClass(this.searchActivity, SearchListActivity.class);
        this.searchActivity.startActivity(intent);
    }
}
