/*
 * Hosts seven tabs, each an Intent for its own activity, and at creation starts two background
 * threads: one runs UpdateCheckRunnable, the other uploads the installed user apps when the
 * market's copy differs. An UpdateReceiver registered for updateAction builds an AppUpdater from
 * the notification manager and notification set in onCreate, so those fields must exist before any
 * broadcast arrives. The menu starts a VersionCheckThread behind a progress dialog, and Back asks
 * before leaving.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppInfoParser;
import com.allatix.market.util.AppUpdater;
import com.allatix.market.util.AppUtil;
import com.allatix.market.util.AppsJsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab host that the splash opens. It checks for a newer market version at start and from its
 * menu, and asks before the app is left.
 */
public class MainActivity extends TabActivity {
    /**
     * Built once when the class loads, so a later change to AppConstants.apiHost or
     * checkUpdatePath does not reach this URL.
     */
    static String checkUpdateUrl = AppConstants.apiHost + AppConstants.checkUpdatePath;
    static final String updateAction = "com.allatix.market.updatereceiver";

    NotificationManager notificationManager;
    Notification notification;
    ProgressDialog progressDialog;
    Handler handler = new MainMessageHandler(this);
    Handler checkHandler = new UpdateCheckHandler(this);
    private UpdateReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification object is created here and handed to every AppUpdater the receiver
        // builds.
        notification = new Notification(R.drawable.icon_small, getString(R.string.app_name),
                System.currentTimeMillis());
        TabHost tabHost = getTabHost();
        addTab(tabHost, "首页", MainPageActivity.class);
        addTab(tabHost, "分类", TypeActivity.class);
        addTab(tabHost, "排行", RankActivity.class);
        addTab(tabHost, "搜索", SearchActivity.class);
        addTab(tabHost, "管理", ManageActivity.class);
        addTab(tabHost, "更新", UpdatedActivity.class);
        addTab(tabHost, "下载", DownLoadManageActivity.class);
        // The receiver is registered before the check thread starts and unregistered in onDestroy;
        // the two calls must stay paired or the receiver leaks.
        receiver = new UpdateReceiver(this);
        registerReceiver(receiver, new IntentFilter(updateAction));
        // Both network jobs run off the main thread; a failure in the sync only prints its stack
        // trace and the screen is unaffected.
        new Thread(new UpdateCheckRunnable(this)).start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    syncInstalledApps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Sends the installed apps, sorted by package, when the market says its copy differs.
    final void syncInstalledApps() throws Exception {
        List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
        PackageManager pm = getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // A package is kept only if neither flag is set, so preinstalled apps and their
            // updates are left out; for example, flags with FLAG_SYSTEM set give a non-zero mask
            // and the package is skipped.
            if ((info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                Map<String, String> app = new HashMap<String, String>();
                app.put("pck", info.packageName);
                app.put("version", String.valueOf(info.versionCode));
                app.put("name", info.applicationInfo.loadLabel(pm).toString());
                apps.add(app);
            }
        }
        // Sorting makes the JSON, and so its md5, depend only on the set of apps and not on the
        // order PackageManager returns them in.
        Collections.sort(apps, new PackageNameComparator(this));
        String json = AppsJsonBuilder.toJson(apps);
        // Only a retcode of "1" leads to the POST; any other or null value skips it, and a network
        // error escapes to the thread's catch.
        if ("1".equals(XmlRetcodeParser.parseRetcode(HttpUtil.httpGet(AppConstants.checkSyncUrl + "md5=" + AppUtil.md5(json), null)))) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("apps", json);
            HttpUtil.httpPost(AppConstants.syncUrl, params);
        }
    }

    private void addTab(TabHost tabHost, String label, Class<?> screen) {
        // The label is both the tab's tag and its indicator text.
        tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
                .setContent(new Intent(this, screen)));
    }

    // Posts the installed market version; AppInfoParser keeps the answer.
    static void checkVersion(MainActivity activity) throws NetErrorException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", AppUtil.appVersionCode);
        AppInfoParser.parse(HttpUtil.httpPost(checkUpdateUrl, params));
    }

    static boolean hasNewVersion() {
        // False for any answer other than "1", including a null resultMessage.
        return "1".equals(AppInfoParser.resultMessage);
    }

    static void markChecked() {
        AppUtil.checkedFlag = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "检查更新");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        progressDialog = ProgressDialog.show(this, "软件版本更新", "正在检查新版本...");
        new VersionCheckThread(this).start();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("退出程序")
                    .setMessage("确定退出" + getString(R.string.app_name) + "么？")
                    .setPositiveButton("确定", new MainExitDialogListener(this))
                    .setNegativeButton("取消", new MainDialogClickListener(this)).show();
            // Returning true consumes Back, so the activity is not finished here and the dialog's
            // buttons decide; other keys keep the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Static nested class holding an explicit activity reference, so the activity's notification
     * fields are read again at each broadcast.
     */
    public static class UpdateReceiver extends BroadcastReceiver {
        private MainActivity activity;

        UpdateReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast shows the update dialog for the version found by the last check.
            new AppUpdater(activity, activity.notificationManager,
                    activity.notification)
            .showUpdateDialog();
        }

    }
}
