/*
 * A two-page variant of the pager screen: the installed-apps list and the download history. The
 * third tab is hidden. initCursor positions the tab cursor for two equal tabs instead of relying
 * on the parent's placement.
 */
package com.allatix.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ManageActivity extends ViewPaperActivity {

	@Override
	protected final void initTabs() {
		super.initTabs();
		tabRecommend.setText("我的应用");
		tabNewest.setText("下载历史");
		// GONE rather than INVISIBLE, so the hidden tab takes no layout space.
		tabHot.setVisibility(View.GONE);
	}

	@Override
	protected final void initPager() {

		pager = (ViewPager) findViewById(R.id.viewpagerSearch);
		views = new ArrayList<View>();
		// Page 0 is IntalledActivity and page 1 is DownedActivity, matching the two labels above.
		Intent installedIntent = new Intent(this, IntalledActivity.class);
		Bundle installedBundle = new Bundle();
		installedBundle.putString("type", "soft");
		installedIntent.putExtras(installedBundle);
		views.add(startTabActivity("first", installedIntent));

		Intent downIntent = new Intent(this, DownedActivity.class);
		Bundle downBundle = new Bundle();
		downBundle.putString("type", "special");
		downIntent.putExtras(downBundle);
		views.add(startTabActivity("second", downIntent));

		pager.setAdapter(new ViewPagerAdapter(this, views));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TabCursorPageListener(this));
	}

	@Override
	protected final void initCursor() {
		cursor = (ImageView) findViewById(R.id.tab_select_color);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.widget_presenttabpager_cursor);
		cursorWidth = bitmap.getWidth();
		
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // This centres the cursor within the first half of the screen. With a 720-pixel width and
		 // a 120-pixel cursor, it gives (360 - 120) / 2 = 120, and integer division drops any
		 // remainder.
		 cursorOffset = (metrics.widthPixels/2 - cursorWidth) / 2;
		 
		
		Matrix matrix = new Matrix();
		// The offset is applied as an image translation, so the cursor starts under the first tab.
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);
	}
}
