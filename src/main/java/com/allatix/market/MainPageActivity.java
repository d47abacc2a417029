/*
 * Sets up the inherited pager screen as three tabs, each hosting a SuggestActivity that gets a
 * different "type" extra. The views are added in the same order as the tab labels, so page 0 is
 * "tab_suggst", page 1 is "tab_newapp" and page 2 is "tab_neccapp". A TabCursorPageListener reacts
 * to page changes.
 */
package com.allatix.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MainPageActivity extends ViewPaperActivity {

	@Override
	protected final void initTabs() {
		// 只是设定选项卡显示文本
		super.initTabs();
		// The labels are set after super.initTabs, so the parent's setup of the tab views runs
		// first.
		tabRecommend.setText("精品推荐");
		tabNewest.setText("最新更新");
		tabHot.setText("必备软件");

	}

	@Override
	protected final void initPager() {
		pager = (ViewPager) findViewById(R.id.viewpagerSearch);
		views = new ArrayList<View>();

		// Each page is an embedded activity whose view comes from startTabActivity, identified by
		// "first", "second" or "third".
		Intent firstIntent = new Intent(this, SuggestActivity.class);
		Bundle firstBundle = new Bundle();
		firstBundle.putString("type", "tab_suggst");
		firstIntent.putExtras(firstBundle);
		views.add(startTabActivity("first", firstIntent));

		Intent secondIntent = new Intent(this, SuggestActivity.class);
		Bundle secondBundle = new Bundle();
		secondBundle.putString("type", "tab_newapp");
		secondIntent.putExtras(secondBundle);
		views.add(startTabActivity("second", secondIntent));

		Intent thirdIntent = new Intent(this, SuggestActivity.class);
		Bundle thirdBundle = new Bundle();
		thirdBundle.putString("type", "tab_neccapp");
		thirdIntent.putExtras(thirdBundle);
		views.add(startTabActivity("third", thirdIntent));

		pager.setAdapter(new ViewPagerAdapter(this, views));
		// The pager opens on the first page, which matches the first label.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TabCursorPageListener(this));
	}
}
