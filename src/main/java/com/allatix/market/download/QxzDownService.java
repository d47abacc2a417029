/*
 * Service whose lifecycle callbacks only write log lines and call the superclass; onBind returns
 * null, so clients cannot bind to it.
 */
package com.allatix.market.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class QxzDownService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("service", "service-->onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("service", "service-->onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d("service", "service-->destroy");
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("service", "service-->onStart");
		super.onStart(intent, startId);
	}
}
