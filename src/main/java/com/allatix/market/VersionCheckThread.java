/*
 * Background thread that posts the app's version code as "version" to the update-check URL and
 * parses the reply with AppInfoParser. It then reports to the activity's handler: 1 when
 * resultMessage is "1", 2 otherwise, and 104 on a NetErrorException.
 */
package com.allatix.market;

import android.util.Log;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppInfoParser;
import com.allatix.market.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

final class VersionCheckThread extends Thread {
	private MainActivity activity;

	VersionCheckThread(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("version", AppUtil.appVersionCode);
			final String result = HttpUtil.httpPost(
					MainActivity.checkUpdateUrl, params);
			Log.d("marketresult", result);
			AppInfoParser.parse(result);
			// With the literal first, a null resultMessage takes the else branch and sends 2.
			if ("1".equals(AppInfoParser.resultMessage)) {
				activity.handler.sendEmptyMessage(1);
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		} catch (final NetErrorException e) {
			activity.handler.sendEmptyMessage(104);
		}
	}

}
