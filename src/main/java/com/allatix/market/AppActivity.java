/*
 * Shows a two-tab detail screen for one app, both tabs fed the app id and type that arrive in this
 * activity's own intent extras. The first tab runs AppInfoActivity with the same "appid" and
 * "appType" keys. The second tab runs RemarkListActivity with the values renamed to "id" and
 * "type". The remark tab's count label is kept in a static field so AppInfoActivity can write the
 * real count into it once details are bound.
 */
package com.allatix.market;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

public class AppActivity extends TabActivity {
	private Button actionButton;
	/**
	 * Static and shared with AppInfoActivity; it is null before onCreate and after onDestroy, so
	 * readers must null-check it.
	 */
	private static TextView remarkCountView;

	public static TextView getRemarkCountView() {
		return remarkCountView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.application_manager_detail);
		TabHost tabHost = this.getTabHost();
		// An intent without "appid" yields 0, which is still forwarded to both tabs.
		int id = this.getIntent().getIntExtra("appid", 0);
		String type = this.getIntent().getStringExtra("appType");
		actionButton = (Button) findViewById(R.id.back);
		actionButton.setOnClickListener(new AppCloseClickListener(this));
		LayoutInflater lif = LayoutInflater.from(this);
		View infoTab = lif.inflate(R.layout.tab_down, null);
		Intent infoIntent = new Intent(this, AppInfoActivity.class);
		infoIntent.putExtra("appid", id);
		infoIntent.putExtra("appType", type);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(infoTab)
				.setContent(infoIntent));
		View remarkTab = lif.inflate(R.layout.tab_remark, null);
		remarkCountView = (TextView) remarkTab.findViewById(R.id.remark_count);
		// Placeholder count until AppInfoActivity.bindAppInfo replaces it with the app's comment
		// count.
		remarkCountView.setText("评论(0)");
		Intent remarkIntent = new Intent(this, RemarkListActivity.class);
		Bundle remarkBundle = new Bundle();
		// The remark tab reads different key names than the info tab, so both sets of keys must
		// stay in step with their readers.
		remarkBundle.putInt("id", id);
		remarkBundle.putString("type", type);
		remarkIntent.putExtras(remarkBundle);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(remarkTab)
				.setContent(remarkIntent));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		remarkCountView = null;
	}

}
