/*
 * Background thread that loads the installed apps into the IntalledActivity and then posts a
 * message with what set to 1 to the activity's handler.
 */
package com.allatix.market;

import android.os.Message;

final class InstalledLoadThread extends Thread
{
	private IntalledActivity activity;

	InstalledLoadThread(IntalledActivity activityInst)
	{
		activity = activityInst;
	}

	public final void run()
	{
		IntalledActivity.loadInstalledApps(activity);
		Message localMessage = new Message();
		localMessage.what = 1;
		activity.handler.sendMessage(localMessage);
	}
}
