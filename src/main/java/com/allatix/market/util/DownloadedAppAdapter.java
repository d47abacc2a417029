/*
 * Turns DownloadInfo records into download-list rows showing name, size, version, the installed
 * app's icon and two buttons. getView returns a row found in viewCache for the position; otherwise
 * it inflates and fills a new one, and it never reuses convertView. notifyDataSetChanged empties
 * viewCache before the list redraws. Both buttons share the caller's click listener and carry the
 * item's key as their tag.
 */
package com.allatix.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.allatix.market.R;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.download.DownloadThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadedAppAdapter extends ArrayAdapter {
	
	private Context context;
	private ListView listView;
	private Map viewCache ;
	private OnClickListener clickListener;
	
	public DownloadedAppAdapter(Activity activity, List data, ListView listView, OnClickListener clickListener) {
		super(activity, 0, data);
		this.context = activity;
		this.listView = listView;
		this.clickListener = clickListener;
		viewCache = new HashMap();
	}

	@Override
	public final void notifyDataSetChanged() {
		// Rows are cached by position, which changes when a row leaves the list.
		viewCache.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity)this.getContext();
		
		// 获取视图是否缓存
		View view = (View)viewCache.get(position);
		
		// Only on a cache miss is the row inflated and filled from the item at this position.
		if (view == null) {
			DownloadInfo downloadInfo = (DownloadInfo)this.getItem(position);
			view = activity.getLayoutInflater().inflate(R.layout.download_list_item, null);
			
			ViewHolder holder = new ViewHolder(view);
			// The row is tagged with its position, while the buttons below are tagged with the
			// item key.
			view.setTag(position);
			
			holder.getNameView().setText(downloadInfo.getName());
			// The note is shown as the size in megabytes, e.g. note 3.2 shows 大小：3.2M.
			holder.getSizeView().setText("大小：" + downloadInfo.getNote() + "M");

			// 获得and设置actionButton的文字
			Button actionButton = holder.getActionButton();
			// The label comes from the item's current state in DownloadRegistry, mapped to text by
			// DownloadStatus.
			String updateLabel = DownloadStatus.getUpdateLabel(DownloadRegistry.getState(downloadInfo));
			actionButton.setText(updateLabel);
			// Both buttons get the same listener and key, so the listener must tell them apart by
			// the clicked view and find the item by its tag.
			actionButton.setTag(downloadInfo.getKey());
			actionButton.setOnClickListener(this.clickListener);
			
			Button secondButton = holder.getSecondButton();
			secondButton.setTag(downloadInfo.getKey());
			secondButton.setOnClickListener(this.clickListener);
			
			holder.getDescView().setText("版本：" +downloadInfo.getVersionName());
			
			// 获取程序对应的drawable并设置到viewHolder logoView中
			PackageManager packageManager = this.context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				// Throws when the package is not installed; the trace is printed and the logo
				// keeps the layout's default image.
				packageInfo = packageManager.getPackageInfo(downloadInfo.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo != null) {
				holder.getLogoView().setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
			}
		}
		
		return view;
	}
	
}
