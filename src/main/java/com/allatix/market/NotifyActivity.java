/*
 * Reads the "id" and "apkName" string extras of its starting intent, then finishes at once, so it
 * never shows a screen of its own.
 */
package com.allatix.market;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from a "download finished" notification: cancels it and opens the installer for the file.
 */
public class NotifyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(Integer.parseInt(extras.getString("id")));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.parse("file://" + extras.getString("apkName")),
                "application/vnd.android.package-archive");
        startActivity(install);
        finish();
    }
}
