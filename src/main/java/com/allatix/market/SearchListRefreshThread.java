/*
 * Refreshes the current search page off the main thread and always posts exactly one message. It
 * holds resultMessage with the list, a NetErrorException's code, or errorMessage for any other
 * exception.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

/**
 * 网络刷新线程
 */
final class SearchListRefreshThread extends Thread {
	private SearchListActivity activity;

	SearchListRefreshThread(SearchListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Message message = new Message();
		message.what = SearchListActivity.resultMessage;
		try {
			message.obj = activity.fetchItems(activity.keyword,
					activity.searchType, activity.category,
					activity.currentPage);
		} catch (NetErrorException ne) {
			message.what = ne.getCode();
			ne.printStackTrace();
		} catch (Exception e) {
			message.what = SearchListActivity.errorMessage;
		} finally {
			// loading is cleared before the message goes out, so the handler already sees the
			// fetch as finished.
			activity.loading = false;
		}
		activity.handler.sendMessage(message);
	}
}
