/*
 * Drives the downloads tab end to end against the local market server. The first test leaves a
 * half-written gems download on disk and starts the cleaner download from its detail screen. It
 * then resumes, pauses, deletes and cancels rows, checking button labels, notifications, the
 * worker threads held in DownloadRegistry and the files on disk. setUp first empties the app's
 * static state and then starts the server, so each test sees only the downloads it creates. The
 * second test checks that leaving the app and coming back registers the download status receiver
 * only once.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.util.DownloadRegistry;

import java.io.File;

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
public class DownloadManagerTest {
    /**
     * Kept so the first test can throttle the transfer rate of the running download.
     */
    private MarketServer server;
    private DownloadInfo gems;
    private DownloadInfo cleaner;

    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        server = Market.start();
        gems = new DownloadInfo("宝石消消乐", null, "apk", "com.example.gems", 11, "game", 201, "1.1");
        cleaner = new DownloadInfo("清理大师", null, "apk", "com.example.cleaner", 21, "soft", 101, "2.1");
    }

    /**
     * Each row's start/pause button is tagged with the download key, so this finds it inside the
     * static row container of DownLoadManageActivity.
     */
    private static Button toggle(DownloadInfo info) {
        return (Button) DownLoadManageActivity.rowContainer.findViewWithTag(info.getKey());
    }

    @Test
    public void pausedAndRunningDownloadsToggleDeleteAndCancel() throws Exception {
        DownloadsTest.leaveOnDisk(gems, DownloadsTest.size("0.3"), 1000);
        // At 40000 bytes a second, the 209715-byte cleaner file takes over five seconds, so it is
        // still transferring when the rows are checked below.
        server.bytesPerSecond = 40000;
        MainActivity main = Screens.main();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
        intent.putExtra("appid", 101);
        intent.putExtra("appType", "soft");
        AppInfoActivity detail = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        // The click is made only after the primary button has been tagged, which happens once the
        // app data has arrived.
        Screens.until(() -> detail.primaryButton != null && detail.primaryButton.getTag() != null);
        detail.primaryButton.performClick();

        main.getTabHost().setCurrentTabByTag("下载");
        // Two rows: the gems record found on disk at startup and the cleaner download just
        // started.
        Screens.until(() -> DownLoadManageActivity.rowContainer.getChildCount() == 2);
        // The paused row offers 下载 and the running row offers 暂停.
        assertEquals("下载", toggle(gems).getText().toString());
        assertEquals("暂停", toggle(cleaner).getText().toString());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Running downloads post their notification under the hash of the key plus "_doing". The
        // finished notification in DownloadsTest uses the info's own hash instead.
        Notification running = Shadows.shadowOf(notifications).getNotification((cleaner.getKey() + "_doing").hashCode());
        assertEquals(R.layout.download_notification, running.contentView.getLayoutId());
        TextView size = (TextView) DownLoadManageActivity.rowContainer
                .findViewWithTag("row_" + gems.getKey()).findViewById(R.id.download_app_size);
        // The size label comes from the total saved in the record, 0.3M, not from the 1000 bytes
        // already written.
        assertEquals("大小：0.3M", size.getText().toString());

        toggle(gems).performClick();
        // The label flips at once, but the worker thread posts its notification later, so the next
        // line waits for it.
        assertEquals("暂停", toggle(gems).getText().toString());
        Screens.until(() -> Shadows.shadowOf(notifications).getNotification((gems.getKey() + "_doing").hashCode()) != null);
        // The notification's PendingIntent keeps the intent it wraps, and starting the detail
        // screen from it must load the gems app.
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(notifications)
                .getNotification((gems.getKey() + "_doing").hashCode()).contentIntent).getSavedIntent();
        AppInfoActivity tapped = Robolectric.buildActivity(AppInfoActivity.class, tap).setup().get();
        Screens.until(() -> tapped.app != null);
        assertEquals("宝石消消乐", tapped.app.getName());

        // The worker thread is taken before pausing so it can be joined afterwards. The PAUSE
        // state is then read only once the thread has stopped or 2 seconds have passed.
        Thread resumed = (Thread) DownloadRegistry.taskMap.get(gems.getId() + gems.getType());
        toggle(gems).performClick();
        assertEquals("下载", toggle(gems).getText().toString());
        resumed.join(2000);
        assertEquals(DownloadStatus.PAUSE, DownloadRegistry.getState(gems));

        // Clicking the row opens a popup whose delete entry must remove the row, the partial file
        // and the registry state.
        DownLoadManageActivity.rowContainer.findViewWithTag("row_" + gems.getKey()).performClick();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.down_delete).performClick();
        assertNull(DownLoadManageActivity.rowContainer.findViewWithTag("row_" + gems.getKey()));
        assertFalse(new File(gems.getSavePath()).exists());
        assertEquals(DownloadStatus.NONE, DownloadRegistry.getState(gems));

        // The cancel button is tagged "cancle_" plus the key. Confirming the dialog must stop the
        // worker thread, empty the list and delete the file.
        Thread transfer = (Thread) DownloadRegistry.taskMap.get(cleaner.getId() + cleaner.getType());
        Button cancel = (Button) DownLoadManageActivity.rowContainer.findViewWithTag("cancle_" + cleaner.getKey());
        cancel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, DownLoadManageActivity.rowContainer.getChildCount());
        transfer.join(2000);
        assertFalse(transfer.isAlive());
        assertFalse(new File(cleaner.getSavePath()).exists());
        // Starting the main screen again rescans saved downloads, so neither list may hold
        // anything left by the two removed downloads.
        Screens.main();
        assertEquals(0, DownloadRegistry.pausedList.size() + DownloadRegistry.finishedList.size());
    }

    @Test
    public void leavingTheAppAndComingBackKeepsOneStatusReceiver() throws Exception {
        MainActivity main = Screens.main();
        main.getTabHost().setCurrentTabByTag("下载");
        // A receiver registered on every return without being unregistered on leaving would make
        // this count 2.
        Screens.leaveAndReturn(main);
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof DownloadStatusReceiver).count());
    }
}
