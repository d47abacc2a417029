/*
 * Sets up the pager screen as three ranking tabs, each a RankListActivity with its own "type"
 * extra. The views are added in label order, so page 0 is "attention", page 1 is "day_top" and
 * page 2 is "all_top".
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class RankActivity extends ViewPaperActivity {

	@Override
	protected final void initTabs() {
		// The parent's tab setup runs before the labels are overwritten.
		super.initTabs();
		tabRecommend.setText("热门新品");
		tabNewest.setText("上升最快");
		tabHot.setText("热门应用");
	}

	@Override
	protected final void initPager() {

		pager = (ViewPager) findViewById(R.id.viewpagerSearch);
		views = new ArrayList<View>();

		Intent firstIntent = new Intent(this, RankListActivity.class);
		Bundle firstBundle = new Bundle();
		firstBundle.putString("type", "attention");
		firstIntent.putExtras(firstBundle);
		views.add(startTabActivity("first", firstIntent));

		Intent secondIntent = new Intent(this, RankListActivity.class);
		Bundle secondBundle = new Bundle();
		secondBundle.putString("type", "day_top");
		secondIntent.putExtras(secondBundle);
		views.add(startTabActivity("second", secondIntent));

		Intent thirdIntent = new Intent(this, RankListActivity.class);
		Bundle thirdBundle = new Bundle();
		thirdBundle.putString("type", "all_top");
		thirdIntent.putExtras(thirdBundle);
		views.add(startTabActivity("third", thirdIntent));

		// The adapter gets the views in insertion order, and the page listener is attached after
		// the first item is selected.
		pager.setAdapter(new ViewPagerAdapter(this, views));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TabCursorPageListener(this));
	}
}
