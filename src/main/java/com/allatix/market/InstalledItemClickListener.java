/*
 * Item click listener for the IntalledActivity list that checks the clicked position against the
 * size of items before reading the entry at that position.
 */
package com.allatix.market;

import android.view.View;
import android.widget.AdapterView;

final class InstalledItemClickListener implements AdapterView.OnItemClickListener
{
	private IntalledActivity activity;

	InstalledItemClickListener(IntalledActivity activityInst)
	{
		activity = activityInst;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position < activity.items.size())
		{
			activity.items.get(position);
		}
	}

}
