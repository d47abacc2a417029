/*
 * Handles a dialog click by deleting the downloaded file of the list item at a fixed position. It
 * then drops that item from the owner activity's items and from DownloadRegistry, and refreshes
 * the adapter.
 */
package com.allatix.market;

import android.content.DialogInterface;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener
{
	private DownedItemLongClickListener owner;
	/**
	 * An index into owner.activity.items that is fixed when the listener is built. The item is
	 * read only at click time, so the index must still point at the same entry then.
	 */
	private final int position;

	DeleteClickListener(DownedItemLongClickListener activityInst, int positionInst)
	{
		owner = activityInst;
		position = positionInst;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		DownloadInfo fileInfo = (DownloadInfo) owner.activity.items
				.get(position);
		if (fileInfo != null)
		{
			try
			{
				String filePath = fileInfo.getSavePath();
				File file = new File(filePath);
				if (file.exists())
				{
					// The list, registry and adapter change only after the file has been removed.
					// A missing file or a failed delete leaves all three as they were.
					if (file.delete())
					{
						owner.activity.items.remove(fileInfo);
						// The registry key is the id followed by the type, so id 12 with type
						// "apk" gives "12apk".
						DownloadRegistry.removeTask(String.valueOf(fileInfo.getId())
								+ fileInfo.getType());
						owner.activity.adapter.notifyDataSetChanged();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
