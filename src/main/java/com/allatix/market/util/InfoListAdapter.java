/*
 * Fills app_list_item rows from AppDetail items with the nickname, message and creation time,
 * reusing the recycled row when the list offers one.
 */
package com.allatix.market.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allatix.market.R;
import com.allatix.market.model.AppDetail;

import java.util.List;

public final class InfoListAdapter extends ArrayAdapter{
	
	private ListView listView;
	
	/**
	 *适配器初始化
	 *@param activity Activity参数
	 *@param data 数据List参数
	 *@param listView ListView参数
	 */
	public InfoListAdapter(Activity activity, List data, ListView listView) {
		super(activity, 0, data);
		this.listView = listView;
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
		View view;
		Activity context = (Activity) getContext();
		
		if(convertView == null){
			view = context.getLayoutInflater().inflate(R.layout.app_list_item, null);
		}else{
			// The recycled row is cast to RelativeLayout, so the inflated layout's root must be a
			// RelativeLayout or reuse throws ClassCastException.
			view = (RelativeLayout)convertView;
		}
		
		//根据位置获取项目表单
		AppDetail item = (AppDetail) getItem(position);
		
		// All three fields are set on every call, because a reused row still shows the previous
		// item's text.
		TextView nicknameView = (TextView)view.findViewById(R.id.info_list_item_1);
		nicknameView.setText(item.getNickname());
		
		TextView messageView = (TextView)view.findViewById(R.id.info_list_item_2);
		messageView.setText(item.getMessage());
		
        TextView createdView = (TextView)view.findViewById(R.id.info_list_item_3);
        createdView.setText(item.getCreated());
		
		return view;
	}

}
