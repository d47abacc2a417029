/*
 * Tells whether the set of installed packages changed by comparing AppInfoActivity.md5 digests of
 * a JSON summary. The first check only stores the digest and marks the activity checked. Later
 * runs store any new digest and post what 3, adding obj "equal" when nothing changed.
 */
package com.allatix.market;

import android.content.pm.PackageManager;
import android.os.Message;

import java.util.List;

final class InstalledAppsThread extends Thread {
    private AppInfoActivity activity;

    InstalledAppsThread(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        PackageManager pm = this.activity.getPackageManager();
        List packages = pm.getInstalledPackages(0);
        String json = AppInfoActivity.buildAppsJson(packages, pm);
        String digest = AppInfoActivity.md5(json);
        if (activity.firstCheck) {
            this.activity.installedDigest = digest;
            AppInfoActivity.markChecked(activity);
        } else {
            if (!this.activity.installedDigest.equals(digest)) {
                this.activity.installedDigest = digest;
                Message msg = new Message();
                msg.what = 3;
                this.activity.messageHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "equal";
                this.activity.messageHandler.sendMessage(msg);
            }
        }
    }
}
