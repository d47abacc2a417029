/*
 * Loads the category list for the activity's type off the main thread. It posts the list under
 * resultMessage, or a NetErrorException's code instead.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.exception.NetErrorException;

final class TypeListLoadThread extends Thread {
	public void run() {
		Message message = new Message();
		message.what = TypeListActivity.resultMessage;
		try {
			// 获得应用涉及信息
			message.obj = TypeListActivity.loadList(activity.type);
		} catch (NetErrorException e) {
			message.what = e.getCode();
			e.printStackTrace();
		} finally {
			// clearLoading runs in finally, before the message is sent.
			TypeListActivity.clearLoading(activity);
		}
		activity.handler.sendMessage(message);
	}

	TypeListLoadThread(TypeListActivity activity) {
		this.activity = activity;
	}

	private TypeListActivity activity;
}
