/*
 * Three-tab pager whose pages are SuggestViewpaperActivity instances, run inside this activity by
 * a LocalActivityManager. Each page gets the incoming "type" and "cate" extras plus a different
 * "order": "sortkey", "date" and "download". Tab labels switch the page on click, a
 * TabCursorPageListener receives page changes, and a cursor image is shifted to sit centred in the
 * first third of the screen.
 */
package com.allatix.market;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.market.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPaperActivity extends BaseActivity {
	protected ViewPager pager; // 页卡内容
	protected List views; // Tab页面列表

	protected ImageView cursor;
	protected TextView tabRecommend; // 页卡头标
	protected TextView tabNewest;
	protected TextView tabHot;

	protected int cursorWidth;
	/**
	 * Left margin that centres the cursor image in one third of the screen width, set by
	 * initCursor.
	 */
	protected int cursorOffset = 0;

	int selectedTab = 0;

	private LocalActivityManager activityManager = null;
	private Bundle extras = new Bundle();
	private String type = "";
	private String category = "";

	/**
	 * Starts the embedded activity under the given id and returns its window's decor view for use
	 * as a pager page. activityManager must already exist, so onCreate builds it before initPager.
	 */
	protected final View startTabActivity(String id, Intent intent) {
		return activityManager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Each listener's index must match the page order in initPager: recommend is 0, newest is 1
	 * and hot is 2.
	 */
	protected void initTabs() {
		tabRecommend = (TextView) findViewById(R.id.tab_search);
		tabRecommend.setText("推荐");
		tabNewest = (TextView) findViewById(R.id.tab_update);
		tabNewest.setText("最新");
		tabHot = (TextView) findViewById(R.id.tab_uninstall);
		tabHot.setText("最热");

		tabRecommend.setOnClickListener(new ViewPaperTabClickListener(this, 0));
		tabNewest.setOnClickListener(new ViewPaperTabClickListener(this, 1));
		tabHot.setOnClickListener(new ViewPaperTabClickListener(this, 2));
	}

	protected void initPager() {
		// The launching intent must carry extras, because getString is called on them directly.
		extras = this.getIntent().getExtras();
		type = extras.getString("type");
		category = extras.getString("cate");

		pager = (ViewPager) findViewById(R.id.viewpagerSearch);
		views = new ArrayList();

		Intent intent;
		Bundle data;
		intent = new Intent(ViewPaperActivity.this,
				SuggestViewpaperActivity.class);
		data = new Bundle();
		data.putString("type", type);
		data.putString("cate", category);
		data.putString("order", "sortkey");
		intent.putExtras(data);
		// The ids "first", "second" and "third" must differ, since LocalActivityManager keys
		// embedded activities by id.
		views.add(startTabActivity("first", intent));
		intent = new Intent(ViewPaperActivity.this,
				SuggestViewpaperActivity.class);
		data = new Bundle();
		data.putString("type", type);
		data.putString("cate", category);
		data.putString("order", "date");
		intent.putExtras(data);
		views.add(startTabActivity("second", intent));

		intent = new Intent(ViewPaperActivity.this,
				SuggestViewpaperActivity.class);
		data = new Bundle();
		data.putString("type", type);
		data.putString("cate", category);
		data.putString("order", "download");
		intent.putExtras(data);
		views.add(startTabActivity("third", intent));

		// Pages appear in the order they were added to views, matching the tab indexes.
		pager.setAdapter(new ViewPagerAdapter(this, views));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TabCursorPageListener(this));
	}

	protected void initCursor() {
		cursor = (ImageView) findViewById(R.id.tab_select_color);
		// The growingbtn bitmap is decoded only to read its width.
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.growingbtn).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		// For example, a 480 px screen and a 60 px image give (160 - 60) / 2 = 50 px, using
		// integer division.
		cursorOffset = (screenWidth / 3 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_view_pager);

		// true selects single mode, where only the current embedded activity is resumed.
		// dispatchCreate passes the saved state to the manager before any embedded activity is
		// started.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(bundle);

		// All three steps run after setContentView because each looks up views, and initPager
		// needs the manager created above.
		initCursor();
		initTabs();
		initPager();
	}

	protected void onDestroy() {
		// Destroys the embedded tab activities, telling them whether this activity is finishing.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/**
	 * super.onKeyDown is never called and false is returned for every key. While connected, keys
	 * including back do nothing here; without a network, back finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (AppUtil.isNetworkConnected(this) == true) {
			// 已链接网络屏蔽搜索栏返回键
		} else {
			// 未链接网络则进行返回
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} // 如果返回键按下
		}
		return false;
	}
}
