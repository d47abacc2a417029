/*
 * Fetches one search page for the activity's keyword, type, category and current page off the main
 * thread. It posts the list under resultMessage, or on NetErrorException an empty message whose
 * what is the error code. loading is cleared in finally so another page can be requested after
 * either outcome.
 */
package com.allatix.market;

import android.os.Message;
import android.util.Log;

import com.allatix.market.exception.NetErrorException;

import java.util.List;

final class SearchListLoadThread extends Thread {
	private SearchListActivity activity;

	SearchListLoadThread(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			List list = activity.fetchItems(activity.keyword,
					activity.searchType, activity.category,
					activity.currentPage);
			Message message = new Message();
			message.obj = list;
			message.what = SearchListActivity.resultMessage;
			activity.handler.sendMessage(message);
		} catch (NetErrorException e) {
			Log.e("err", e.toString());
			Message errorMessage = new Message();
			errorMessage.what = e.getCode();
			activity.handler.sendMessage(errorMessage);
		} finally {
			activity.loading = false;
		}
	}
}
