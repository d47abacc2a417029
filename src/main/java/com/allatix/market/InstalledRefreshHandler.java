/*
 * On any message, rebuilds the AppListAdapter from the activity's items and list view when an
 * adapter already exists. In every case it then dismisses the progress dialog, whatever the
 * message holds.
 */
package com.allatix.market;

import android.os.Handler;
import android.os.Message;

import com.allatix.market.util.AppListAdapter;

final class InstalledRefreshHandler extends Handler
{
	private IntalledActivity activity;

	InstalledRefreshHandler(IntalledActivity activityInst)
	{
		activity = activityInst;
	}

	public final void handleMessage(Message msg)
	{
		if (activity.adapter != null)
		{
			activity.adapter = new AppListAdapter(activity, activity.items, activity.listView,
					activity.clickListener);
			activity.listView.setAdapter(activity.adapter);
		}
		activity.progressDialog.dismiss();
	}
}
