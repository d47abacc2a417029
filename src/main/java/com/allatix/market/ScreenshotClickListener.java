/*
 * Opens the screenshot viewer for the detail screen's app, passing it as an AppParcelable along
 * with the tapped thumbnail's tag as the starting position.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allatix.market.util.AppParcelable;
import com.allatix.market.util.AppUtil;

/**
 *应用截图单击事件
 *到达应用截图大图列表
 */	
final class ScreenshotClickListener implements View.OnClickListener {
	private AppInfoActivity activity;

	ScreenshotClickListener(AppInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// The shared cancelFlag is set before starting, so further taps do nothing until something
		// else resets it.
		if (!AppUtil.cancelFlag) {
			//防止快速单击
			//重置当前状态
			AppUtil.cancelFlag = true;
			//实现截图列表逻辑
			Intent intent = new Intent(activity, ViewFlipperActivity.class);
			Bundle bundle = new Bundle();
			AppParcelable parcelable = new AppParcelable(activity.app);
			intent.putExtra("app", parcelable);
			intent.putExtra("position", (String)view.getTag());
			intent.putExtras(bundle);
			//切换到下一个activity
			activity.startActivity(intent);
		}
	}
}
