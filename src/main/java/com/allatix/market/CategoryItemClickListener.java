/*
 * Turns a tap on a category row into a launch of ViewPaperActivity. The row's map is read from the
 * activity's items list, and its id and title are forwarded together with the activity's type.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 应用分类列表项单击事件监听器
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private TypeListActivity activity;

	CategoryItemClickListener(TypeListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position, long rowId) {
		// Positions at or beyond items.size() start nothing.
		if (position < activity.items.size()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Map map = (Map) activity.items.get(position);
			String cateName = (String) map.get("title");
			String cateId = (String) map.get("id");
			// Extra keys: "cate" carries the map's "id", "type" the list type, and "key" the map's
			// "title".
			bundle.putString("cate", cateId);
			bundle.putString("type", activity.type);
			bundle.putString("key", cateName);
			intent.putExtras(bundle);
			intent.setClass(activity, ViewPaperActivity.class);
			activity.startActivity(intent);
			//switch to next activity
		}
	}
}
