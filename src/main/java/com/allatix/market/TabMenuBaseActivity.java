/*
 * Base for the activities shown inside tabs. It keeps the notification service and turns the back
 * key into an exit confirmation shown on the hosting activity.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class TabMenuBaseActivity extends BaseActivity {
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog uses getParent() as its context, so this activity must be embedded in a
            // parent. Confirming finishes that parent and then ends the whole process with
            // System.exit(0).
            new AlertDialog.Builder(TabMenuBaseActivity.this.getParent())
                    .setTitle("退出程序")
                    .setMessage(
                            "确定退出"
                                    + TabMenuBaseActivity.this.getString(R.string.app_name)
                                    + "么？")
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    TabMenuBaseActivity.this.getParent()
                                            .finish();
                                    System.exit(0);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog and leaves the app running.
                                    dialog.cancel();
                                }
                            }).show();
            // Back is consumed here whichever button is later chosen; every other key goes to
            // BaseActivity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
