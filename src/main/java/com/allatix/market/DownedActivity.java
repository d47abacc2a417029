/*
 * Shows finished downloads from DownloadRegistry.finishedList through a DownloadAdapter, with tap
 * and long-press listeners. onCreate and onResume each show dialog id 0 and start a background
 * thread: DownedRefreshThread and DownedMessageThread respectively. Since Android calls onResume
 * right after onCreate, a fresh start shows the dialog twice and starts both threads.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allatix.market.util.DownloadAdapter;
import com.allatix.market.util.DownloadRegistry;

import java.util.List;

public class DownedActivity extends TabMenuBaseActivity {

	/**
	 * This copies the registry field's reference when the activity is constructed, so if the
	 * registry field is later reassigned, this field still points to the old list.
	 */
	List items = DownloadRegistry.finishedList;

	private ListView listView;

	DownloadAdapter adapter;

	private View.OnClickListener clickListener;

	TextView statusText;

	/**
	 * This stays null until onCreateDialog(0) first runs.
	 */
	ProgressDialog progressDialog = null;

	Context parentContext;

	Handler handler = new DownedRefreshHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.manage_list);
		parentContext = this.getParent();

		listView = (ListView) findViewById(R.id.manage_list_view);
		statusText = (TextView) findViewById(R.id.manage_list_empty);

		clickListener = new DownedItemOpenListener(this);
		adapter = new DownloadAdapter(DownedActivity.this, items, listView,
						clickListener);
		listView.setAdapter(adapter);
		DownedItemLongClickListener longClickListener = new DownedItemLongClickListener(
						this);
		listView.setOnItemLongClickListener(longClickListener);
		System.out.println("onResume");
		showDialog(0);
		new DownedRefreshThread(this).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// The dialog is built on the parent activity's context, which onCreate read with
			// getParent.
			progressDialog = new ProgressDialog(parentContext);
			progressDialog.setMessage("正在加载应用");
			progressDialog.setIndeterminate(true);
			// Being cancelable lets the back key dismiss it, which fires the dismiss listener set
			// in onPrepareDialog.
			progressDialog.setCancelable(true);
			return progressDialog;
		default:
			return null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// onPrepareDialog runs on every showDialog(0), so a fresh dismiss listener is attached
			// each time.
			dialog.setOnDismissListener(new DownedDismissListener(this));
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume");
		showDialog(0);
		DownedMessageThread t = new DownedMessageThread(this);
		t.start();
	}

}
