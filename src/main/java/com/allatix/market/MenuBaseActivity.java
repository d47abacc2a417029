/*
 * Base activity that fetches the notification manager in onCreate and asks for confirmation before
 * leaving on the back key.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.KeyEvent;

public class MenuBaseActivity extends BaseActivity {
    

    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// This stays null until onCreate runs.
	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key opens the confirm dialog and returns true, which consumes the event so the
	// default back handling does not run. Other keys go to the parent.
	if (keyCode == KeyEvent.KEYCODE_BACK) { //按下返回键
	    new AlertDialog.Builder(this).setTitle("退出程序")
		    .setMessage("确定退出" + this.getString(R.string.app_name) +
				"么？")
		    .setPositiveButton("确定",
				new MenuExitDialogListener(this))
		    .setNegativeButton("取消",
				new MenuNoOpDialogListener(this)).show();
	    return true;
	}
	
	return super.onKeyDown(keyCode, event);
    }

}
