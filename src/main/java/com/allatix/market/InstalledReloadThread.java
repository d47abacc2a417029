/*
 * Thread that reloads the IntalledActivity's installed app list in the background and then sends a
 * what 1 message to its handler.
 */
package com.allatix.market;

import android.os.Message;

final class InstalledReloadThread extends Thread
{
	private IntalledActivity activity;

	InstalledReloadThread(IntalledActivity activityInst)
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
