/*
 * Handler for the download-management screen that reacts only to message code 6 and ignores other
 * codes. Code 6 shows the text of msg.obj as a short toast, so it needs a non-null obj.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadManageHandler extends Handler {
	private DownLoadManageActivity activity;

	DownloadManageHandler(final DownLoadManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {
		case 6:
			Toast.makeText(activity.parentContext, msg.obj.toString(),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
