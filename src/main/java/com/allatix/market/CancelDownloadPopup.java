/*
 * Dropdown popup, anchored to a view in the download manager, that offers a detail button and a
 * delete button for one download task. The constructor stores the activity and the task and builds
 * a tag. onInit inflates the down_manage_pop layout, wires both buttons to listeners that receive
 * this popup, and sets the layout as content.
 */
package com.allatix.market;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.util.DropdownPopup;

final class CancelDownloadPopup extends DropdownPopup {
	final DownLoadManageActivity activity;
	DownloadInfo downloadTask;
	String cancelTag;

	public CancelDownloadPopup(final DownLoadManageActivity activity,
			final View anchor, final DownloadInfo downloadTask) {
		super(anchor);
		this.activity = activity;
		this.downloadTask = downloadTask;
		// The prefix ends at the first underscore, so the key is the text after the first '_' even
		// when the key contains underscores; key "a_b" gives "cancle_a_b".
		cancelTag = "cancle_" + downloadTask.getKey();
	}

	@Override
	protected final void onInit() {
		final LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Context context = anchor.getContext();
		Log.d("context", context.toString());
		// Inflated with a null parent, so no container's layout params apply to the root.
		final ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.down_manage_pop, null);
		Button detailButton = (Button) layout.findViewById(R.id.donw_detail);
		detailButton.setOnClickListener(new DownedDetailListener(this, context));

		Button deleteButton = (Button) layout.findViewById(R.id.down_delete);
		deleteButton.setTag(cancelTag);
		deleteButton.setOnClickListener(new DownedDeleteListener(this));
		setContentView(layout);
	}
	
	
}
