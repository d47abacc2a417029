/*
 * Base activity that forwards onCreate, onPause and onResume to StatisticsAgent after the
 * framework call. Exceptions from the agent are caught and dropped, so they cannot interrupt the
 * lifecycle.
 */
package com.allatix.market;

import android.app.Activity;
import android.os.Bundle;

import com.analytics.agent.StatisticsAgent;

/**
 * Activity的公共父类，负责统计上报
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			StatisticsAgent.onCreate(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			StatisticsAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			StatisticsAgent.onResume(this);
		} catch (Exception e) {
		}
	}

}
