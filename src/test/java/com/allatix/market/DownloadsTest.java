/*
 * Checks single downloads started from a list row, from the detail screen and by the startup scan,
 * with helpers that DownloadManagerTest also calls. served computes the exact bytes sent for a
 * download. leaveOnDisk writes a saved record plus a prefix of those bytes, and size turns a
 * megabyte string into the byte count both use. Transfers run on their own threads, so tests wait
 * on DownloadRegistry state or labels. Whole files are compared with served to prove a resumed
 * transfer continued at the right offset.
 */
package com.allatix.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private DownloadInfo gems;
    private DownloadInfo cleaner;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
        gems = new DownloadInfo("宝石消消乐", null, "apk", "com.example.gems", 11, "game", 201, "1.1");
        cleaner = new DownloadInfo("清理大师", null, "apk", "com.example.cleaner", 21, "soft", 101, "2.1");
    }

    /** The APK bytes that the stand-in serves for a download. */
    static byte[] served(DownloadInfo info, int length) {
        // Byte i depends only on the key plus ".apk" and on i, so the expected content of any
        // prefix is built here without a request.
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = MarketServer.apkByte(info.getKey() + ".apk", i);
        }
        return bytes;
    }

    /** A download left on disk with its record, as an earlier run of the app leaves it. */
    static void leaveOnDisk(DownloadInfo info, int total, int written) throws Exception {
        // The database folder must exist before openOrCreateDatabase, which does not create
        // missing parent directories.
        new File(AppConstants.getDatabasePath()).mkdirs();
        // The total is set before serialize so the saved record carries it. A shorter file is then
        // sorted as paused and one of full length as finished, as
        // startSortsTheFilesIntoPausedAndFinished checks.
        info.setTotalSize(total);
        AppDownloadDbHelper.saveInfo(info.getKey(), info.serialize(),
                SQLiteDatabase.openOrCreateDatabase(AppConstants.getDatabasePath() + "/appdowned.db", null));
        new File(info.getSavePath()).getParentFile().mkdirs();
        // Only the first `written` bytes are written, so total minus written is what a resume
        // still has to fetch.
        try (FileOutputStream out = new FileOutputStream(info.getSavePath())) {
            out.write(served(info, written));
        }
    }

    /**
     * Uses 1024-based megabytes and truncates: "0.3" gives 314572.8, stored as 314572, and "0.2"
     * gives 209715.
     */
    static int size(String megabytes) {
        return (int) (Double.parseDouble(megabytes) * 1024 * 1024);
    }

    @Test
    public void aListRowDownloadsNotifiesAndOpensTheInstaller() throws Exception {
        SuggestActivity home = Screens.page(Screens.tab("首页"), "first");
        Screens.until(() -> home.items.size() == 5);
        ListView rows = (ListView) home.findViewById(R.id.list);
        // Selecting and idling lays out row 0, so getChildAt(0) returns a view with a button bound
        // to the gems app.
        rows.setSelection(0);
        Screens.idle();
        Button button = (Button) rows.getChildAt(0).findViewById(R.id.action_button);
        assertEquals("宝石消消乐", ((com.allatix.market.model.AppItem) button.getTag()).getName());
        assertEquals("下 载", button.getText().toString());
        button.performClick();
        assertEquals("下载中", button.getText().toString());
        // The worker marks the download FINISHED, and then the file must hold all 314572 bytes in
        // order.
        Screens.until(() -> DownloadRegistry.getState(gems) == DownloadStatus.FINISHED);
        assertArrayEquals(served(gems, size("0.3")), Files.readAllBytes(new File(gems.getSavePath()).toPath()));
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter())
                .notifyDataSetChanged();
        // After the adapter wrapped by the HeaderViewListAdapter is refreshed, row 0 is laid out
        // again so its button is rebound from the finished state.
        rows.setSelection(0);
        Screens.idle();
        assertEquals("安 装", ((Button) rows.getChildAt(0).findViewById(R.id.action_button)).getText().toString());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification is posted under gems.hashCode(). Tapping it goes through
        // NotifyActivity, which must start the installer, cancel the notification and finish.
        Notification done = Shadows.shadowOf(notifications).getNotification(gems.hashCode());
        Intent tap = Shadows.shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), tap.getComponent().getClassName());
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        Intent installer = Screens.nextStarted(notify, Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(gems.getSavePath(), installer.getData().getPath());
        assertEquals(null, Shadows.shadowOf(notifications).getNotification(gems.hashCode()));
        assertTrue(notify.isFinishing());
    }

    @Test
    public void startSortsTheFilesIntoPausedAndFinished() throws Exception {
        // 1000 of 314572 bytes leaves gems partial, while cleaner's 209715 bytes are complete.
        leaveOnDisk(gems, size("0.3"), 1000);
        leaveOnDisk(cleaner, size("0.2"), size("0.2"));
        // Starting the main screen runs the startup scan that fills pausedList and finishedList
        // from the saved records.
        Screens.main();
        assertEquals(gems, DownloadRegistry.pausedList.get(0));
        assertEquals(1000, ((DownloadInfo) DownloadRegistry.pausedList.get(0)).getDownloaded());
        assertEquals(cleaner, DownloadRegistry.finishedList.get(0));
        assertEquals(1, DownloadRegistry.pausedList.size() + DownloadRegistry.finishedList.size() - 1);
    }

    /**
     * Opens the detail screen for one app id and type and returns once the app and its tagged
     * primary button exist, so callers can read labels at once.
     */
    private static AppInfoActivity detail(int id, String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
        intent.putExtra("appid", id);
        intent.putExtra("appType", type);
        AppInfoActivity detail = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        Screens.until(() -> detail.app != null && detail.primaryButton != null
                && detail.primaryButton.getTag() != null);
        return detail;
    }

    @Test
    public void aPausedDownloadResumesFromTheSavedByte() throws Exception {
        // 100000 of 209715 bytes are on disk, which leaves 109715 to fetch.
        leaveOnDisk(cleaner, size("0.2"), 100000);
        Screens.main();
        AppInfoActivity detail = detail(101, "soft");
        assertEquals("下载", detail.primaryButton.getText().toString());
        assertEquals(View.VISIBLE, detail.secondaryButton.getVisibility());
        detail.primaryButton.performClick();
        Screens.until(() -> DownloadRegistry.getState(cleaner) == DownloadStatus.FINISHED);
        // This matches only if the remaining 109715 bytes were fetched from offset 100000 and
        // appended rather than the file being restarted.
        assertArrayEquals(served(cleaner, size("0.2")), Files.readAllBytes(new File(cleaner.getSavePath()).toPath()));
        // The label changes after FINISHED on a later UI pass, hence the wait.
        Screens.until(() -> "安装".equals(detail.primaryButton.getText().toString()));
    }

    @Test
    public void cancelDeletesTheFile() throws Exception {
        leaveOnDisk(cleaner, size("0.2"), 100000);
        Screens.main();
        AppInfoActivity detail = detail(101, "soft");
        // The secondary button asks for confirmation first. Only the positive button deletes the
        // partial file and resets the progress area and label.
        detail.secondaryButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(new File(cleaner.getSavePath()).exists());
        assertEquals(View.GONE, detail.progressLayout.getVisibility());
        assertEquals("下载", detail.primaryButton.getText().toString());
    }

    @Test
    public void theInstalledVersionIsOfferedForUninstall() throws Exception {
        // A package with cleaner's package name and versionCode 21 makes the detail screen treat
        // the app as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cleaner";
        installed.versionCode = 21;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Screens.main();
        AppInfoActivity detail = detail(101, "soft");
        assertEquals("卸载", detail.primaryButton.getText().toString());
        detail.primaryButton.performClick();
        Intent uninstall = Screens.nextStarted(detail, Intent.ACTION_DELETE);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.cleaner", uninstall.getDataString());
    }
}
