/*
 * Drives the search box's suggestion drop-down as the user types. While text is present,
 * onTextChanged looks up to ten keywords starting with it in the local allatix.db and shows them.
 * Once the field is empty, afterTextChanged shows the recent keys from the keyword cache instead.
 * Both paths replace the activity's shared suggestion list and adapter, and they open the
 * drop-down only when there is something to show.
 */
package com.allatix.market;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.adapter.StringListAdapter;
import com.allatix.market.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class SearchTextWatcher implements TextWatcher {
    private SearchActivity searchActivity;

    SearchTextWatcher(SearchActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        SQLiteDatabase db = null;
        if (this.searchActivity.searchInput.getText().toString().length() > 0) {
            String keyword = this.searchActivity.searchInput.getText().toString();
            List<String> localSuggestions = new ArrayList<>();
            if (!"".equals(keyword)) {
                // Look up matching keywords in the local keyword database, if it exists
                String dbPath = new StringBuilder(String.valueOf(AppConstants.getDatabasePath())).append("/allatix.db").toString();
                // The file is checked first because openOrCreateDatabase would otherwise create an
                // empty database at this path; without the file, no suggestions are produced.
                if (new File(dbPath).exists()) {
                    db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                }
                if (db != null) {
                    // The keyword is bound as a parameter with a trailing wildcard, so "ma"
                    // becomes "ma%" and matches entries beginning with "ma", highest sort_key
                    // first, duplicates removed.
                    Cursor cursor = db.rawQuery("select distinct keywords from tb_keywords where keywords like ? order by sort_key desc limit 10",
                            new String[]{new StringBuilder(String.valueOf(keyword)).append("%").toString()});
                    while (cursor.moveToNext()) {
                        localSuggestions.add(cursor.getString(0));
                    }
                    cursor.close();
                    db.close();
                }
            }
            // With no matches the list is empty, so the previous adapter stays attached and the
            // drop-down is left as it was.
            this.searchActivity.suggestions = localSuggestions;
            if (this.searchActivity.suggestions != null && this.searchActivity.suggestions.size() > 0) {
                this.searchActivity.suggestionAdapter = new StringListAdapter(this.searchActivity, this.searchActivity.suggestions, this.searchActivity.suggestions.size());
                this.searchActivity.searchInput.setAdapter(this.searchActivity.suggestionAdapter);
                this.searchActivity.searchInput.showDropDown();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only an empty field reaches this branch; typed text is handled entirely in
        // onTextChanged.
        if (this.searchActivity.searchInput.getText().toString().length() <= 0) {
            this.searchActivity.suggestions = KeyCache.getInstance().getRecentKeys();
            if (this.searchActivity.suggestions != null && this.searchActivity.suggestions.size() > 0) {
                this.searchActivity.suggestionAdapter = new StringListAdapter(this.searchActivity, this.searchActivity.suggestions, this.searchActivity.suggestions.size());
                this.searchActivity.searchInput.setAdapter(this.searchActivity.suggestionAdapter);
                this.searchActivity.searchInput.showDropDown();
            }
        }
    }
}
