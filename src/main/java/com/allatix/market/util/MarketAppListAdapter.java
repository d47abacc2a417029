/*
 * Builds each row of an AppItem list: name, size with an "M" suffix, a button whose label follows
 * DownloadRegistry, a rating drawn as stars over two text views, and a logo from ImageLoader. All
 * buttons share the listener passed in, which can find its app through the button's tag.
 */
package com.allatix.market.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allatix.market.R;
import com.allatix.market.model.AppItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配器类
 */
public final class MarketAppListAdapter extends ArrayAdapter {
	
	private View.OnClickListener clickListener;
	ListView listView;
	private ImageLoader imageLoader;
	private Map pendingMap;
	
	/**
	 *适配器初始化
	 *@param activity Activity参数
	 *@param data 数据List参数
	 *@param listView ListView参数
	 *@param clickListener 点击事件监听参数
	 */
	public MarketAppListAdapter(Activity activity, List data, ListView listView, View.OnClickListener clickListener) {
		super(activity, 0, data);
		this.listView = listView;
		this.imageLoader = new ImageLoader();
		this.clickListener = clickListener;
		this.pendingMap = new HashMap();
	}
	
	/**
	 *重载getView方法
	 *@param position 试图位置参数
	 *@param convertView 已转换View参数
	 *@param parent View父类
	 *@return View View对象
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Activity activity = (Activity) this.getContext();
		//实例化视图
		if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.app_list_item2, null);
        } 
		//创建view容器对象，缓存视图组件
		ViewHolder holder = new ViewHolder(view);
		//标记view item为当前被操作对象
		view.setTag(position);
		
		//设置当前项目的应用程序名称,大小,及操作按钮
		AppItem appItem = (AppItem) this.getItem(position);
		
		holder.getNameView().setText(appItem.getName());
		holder.getSizeView().setText(appItem.getFileSize() + "M");
		
		Button actionButton = holder.getActionButton();
		actionButton.setTag(appItem);
		//产生下载任务查询key
		String key = appItem.getId() + appItem.getType();

        // The finished check comes first, so an app in finishedList reads as installable even if a
        // task for its key is still in taskMap.
        if (DownloadRegistry.containsEntry(DownloadRegistry.finishedList, appItem)){
            //如果已下载,设置名称为安装
        	actionButton.setText("安 装");
			actionButton.setClickable(true);
			actionButton.setBackgroundColor(Color.LTGRAY);
            
        }else if (DownloadRegistry.taskMap.get(key) != null) {
            //downloading
        	actionButton.setText("下载中");
			actionButton.setClickable(false);
			actionButton.setBackgroundColor(Color.WHITE);
        } else {
        	//未下载,设置名称为下载
        	actionButton.setText("下 载");
			actionButton.setClickable(true);
			actionButton.setBackgroundColor(Color.LTGRAY);
        }
		
		//添加响应
		actionButton.setOnClickListener(this.clickListener);
		
		//设置星级
		TextView desc = holder.getDescView();
		// The rating must be an integer string or parseInt throws; "3" gives three stars here and
		// 5 - 3 = 2 in the second view, and a rating above 5 leaves the second view empty.
		int rank = Integer.parseInt(appItem.getRating());
		String star="";
		for(int i=0;i<rank;i++){
			star+="★";
		}
		desc.setText(star);
		
		TextView ratingView = holder.getRatingView();
		int rank2 = 5-rank;
		String star2="";
		for(int i=0;i<rank2;i++){
			star2+="★";
		}
		ratingView.setText(star2);
		
		//添加图标
        String imageUrl = appItem.getLogoUrl();
        
        ImageView logoView = holder.getLogoView();
        // The tag, e.g. "2101_soft" for row 2, id 101, type "soft", includes the position, so rows
        // of the same app still get different tags; the loader is given the same key.
        String key2 = String.valueOf(position) + appItem.getId().toString() + "_" + appItem.getType();
        logoView.setTag(key2);
        
        // Without a cached bitmap the row keeps the default logo while the load runs.
        Bitmap image = imageLoader.getBitmap(imageUrl);
        if(image != null) {
			Drawable bg = new BitmapDrawable(image);
			logoView.setImageDrawable(bg);
		} else {
			logoView.setImageResource(R.drawable.logo_default);
			imageLoader.loadBitmap(key2, imageUrl, new ImageViewCallback(this));
		}
        
        return view;
    }
	
}
