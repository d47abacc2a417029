/*
 * Binds DownloadInfo entries to rows of the download_item layout, showing each download's name,
 * size and icon, with one click listener shared by all action buttons. For apk downloads, the icon
 * is read from the downloaded archive through reflection on Android's PackageParser and
 * AssetManager classes, and the default logo stays in place if any step fails. Row child views are
 * cached in a ViewHolder stored as the row's tag.
 */
package com.allatix.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allatix.market.R;
import com.allatix.market.download.DownloadInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public final class DownloadAdapter extends ArrayAdapter<DownloadInfo> {
	private ListView listView;
	private OnClickListener clickListener;
	
	public DownloadAdapter(Activity context, List<DownloadInfo> items, ListView listView, OnClickListener clickListener) {
		super(context, 0, items);
		this.listView = listView;
		this.clickListener = clickListener;
	}
	
	/**
	 * Returns null on any reflection or parsing failure, and when the file is missing or declares
	 * no icon.
	 */
	private static Drawable loadApkIcon(Context context, String path) {
		try { 
			Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser"); 
			// Reflection is used because PackageParser is not part of the public SDK; a missing
			// class, constructor or method ends up in the catch below.
			Object packageParser = packageParserClass.getConstructor(String.class).newInstance(path);

			DisplayMetrics localDisplayMetrics = new DisplayMetrics(); 
			localDisplayMetrics.setToDefaults();

			Method packageParser_parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
			File sourceFile = new File(path); 
			// The existence check comes after the reflective lookups, so a missing file still
			// returns null before any parsing.
			if(!sourceFile.exists()) {
				return null;
			}

			Object pkg = packageParser_parsePackageMethod.invoke(packageParser, sourceFile, path, localDisplayMetrics, 0); 
			if(pkg==null) {
				return null;
			}
	  		
			Class<?> packageClass = pkg.getClass();

			// The parsed package's applicationInfo supplies the icon and label resource ids inside
			// the archive.
			ApplicationInfo appInfo = (ApplicationInfo) packageClass.getDeclaredField("applicationInfo").get(pkg);
            // 获取AssetManager
			Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            // A new AssetManager pointed at the archive, combined with this app's display metrics
            // and configuration, gives a Resources object that resolves ids inside the apk rather
            // than in this app.
            Object assetManager = assetManagerClass.getConstructor().newInstance();
            // "addAssetPath"方法
            Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, path);
            // 创建Resources
            Class<Resources> resources = Resources.class;
            Resources res = context.getResources();
            Constructor<Resources> resourcesConst = resources.getConstructor(assetManager.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
            res = resourcesConst.newInstance(assetManager, res.getDisplayMetrics(), res.getConfiguration());
			
	  		if(appInfo.labelRes!=0 ){
	  			res.getText(appInfo.labelRes);
	  		}
	  		
	  		// An icon id of 0 means the archive declares no icon, so null is returned.
	  		if(appInfo.icon!=0 ) {
	  			return res.getDrawable(appInfo.icon);
	  		}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();

		// Inflate the views from XML
		View rowView = convertView;
		ViewHolder viewHolder;
		// Only newly inflated rows get a ViewHolder; recycled rows already carry one in their tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.download_item, null);

			// Cache the views
			viewHolder = new ViewHolder(rowView);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		DownloadInfo item = getItem(position);

		// Set the icon
		ImageView iconView = (ImageView) rowView.findViewById(R.id.download_item_icon);
		String extension = item.getExtension();
		// Resetting to the default logo first keeps a recycled row from showing another download's
		// icon when this item has none.
		iconView.setImageResource(com.allatix.market.R.drawable.logo_default);
		if("apk".equals(extension)) {
			// The path joins the external storage root, AppConstants.downloadPath, the item key
			// and its extension, e.g. key abc gives abc.apk in that folder; the archive is parsed
			// again on every bind.
			Drawable drawable = loadApkIcon(activity, Environment.getExternalStorageDirectory() + AppConstants.downloadPath + "/" + item.getKey() + "." + extension);
			if(drawable != null) {
				iconView.setImageDrawable(drawable);
			}
		}
		
		// Set the text
		TextView textView = viewHolder.getNameView();
		textView.setText(item.getName());

		textView = viewHolder.getSizeView();
		textView.setText("大小：" + SizeConverter.toMegabytes(item.getTotalSize()) + "M");

        Button actionButton = viewHolder.getActionButton();
        actionButton.setBackgroundColor(0xFFCCCCCC);
        // The position string in the tag lets the shared listener find the pressed download; it is
        // set again on each bind because rows are recycled.
        actionButton.setTag(new Integer(position).toString());
        actionButton.setOnClickListener(clickListener);

		return rowView;
	}
}
