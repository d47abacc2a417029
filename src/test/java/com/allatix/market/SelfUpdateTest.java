/*
 * Checks how the app updates itself and how it prompts on exit. At start the app asks the server
 * for its newest version and offers it in a dialog. Accepting downloads the APK to external
 * storage and posts notification 18, whose tap intent opens NotifyActivity with the file path. A
 * manual check from menu item 1 reports either that the app is current or that the connection
 * failed. The back key on MainActivity, on a ranking page or on the search tab shows the same quit
 * prompt.
 */
package com.allatix.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
    }

    /**
     * Waits for the latest dialog with that title and returns it. The title is read through the
     * shadow because AlertDialog offers no getter for it.
     */
    private static AlertDialog dialogTitled(String title) throws InterruptedException {
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && title.equals(Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndDownloaded() throws Exception {
        MainActivity main = Screens.main();
        AlertDialog offer = dialogTitled("软件版本更新");
        // Version, description and size come from the server's update answer, and the size shows
        // as 0.2M.
        assertEquals("2.0", ((TextView) offer.findViewById(R.id.dialog_text_version)).getText().toString());
        assertEquals("修复下载问题，新增应用更新提醒",
                ((TextView) offer.findViewById(R.id.dialog_text_description)).getText().toString());
        assertEquals("0.2M", ((TextView) offer.findViewById(R.id.dialog_text_size)).getText().toString());

        // A second update broadcast builds a new dialog with the same data instead of reusing the
        // first, which is still the one accepted below.
        main.sendBroadcast(new Intent(MainActivity.updateAction));
        Screens.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != offer);
        assertEquals("2.0", ((TextView) again.findViewById(R.id.dialog_text_version)).getText().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The APK is named after the offered version and saved in the allatix folder of external
        // storage.
        File apk = new File(Environment.getExternalStorageDirectory() + "/allatix/allatix_2.0.apk");
        // Notification 18 appears while downloading, and a content intent on it is awaited as the
        // sign that the download has finished.
        Screens.until(() -> Shadows.shadowOf(notifications()).getNotification(18) != null
                && Shadows.shadowOf(notifications()).getNotification(18).contentIntent != null);
        // 0.2 * 1024 * 1024 is 209715.2, truncated to 209715 bytes. Each byte is rebuilt by
        // MarketServer.apkByte from the file name and offset, so the saved file is compared byte
        // for byte.
        int size = (int) (0.2 * 1024 * 1024);
        byte[] served = new byte[size];
        for (int i = 0; i < size; i++) {
            served[i] = MarketServer.apkByte("allatix_2.0.apk", i);
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Notification done = Shadows.shadowOf(notifications()).getNotification(18);
        Intent tap = Shadows.shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(apk.getPath(), tap.getStringExtra("apkName"));
    }

    @Test
    public void aManualCheckSaysWhenNoneIsNewerOrTheCheckFails() throws Exception {
        // With the app's version code set to 2, the check reports that the app is already current.
        AppUtil.appVersionCode = "2";
        MainActivity main = Screens.main();
        Shadows.shadowOf((android.app.Activity) main).clickMenuItem(1);
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && "已经是最新版本".equals(
                String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));

        // Moving the address to port 1 on loopback makes the second check fail, and the app
        // answers with a toast instead of a dialog.
        AppConstants.apiHost = "http://127.0.0.1:1";
        MainActivity.checkUpdateUrl = AppConstants.apiHost + AppConstants.checkUpdatePath;
        Shadows.shadowOf((android.app.Activity) main).clickMenuItem(1);
        Screens.until(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backOnTheTabHostAsksThenSavesTheKeywordsAndLeaves() throws Exception {
        MainActivity main = Screens.main();
        // A keyword recorded just before quitting must appear in the KYES cache file once the exit
        // is confirmed.
        KeyCache.getInstance().recordKey("象棋");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = dialogTitled("退出程序");
        assertEquals("确定退出掌上商店么？", Shadows.shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(main.isFinishing());
        assertTrue(new String(Files.readAllBytes(new File(AppConstants.getCachePath() + "/KYES").toPath()), "UTF-8")
                .contains("象棋"));
    }

    @Test
    public void backOnAPageOrOnSearchAsksTheSame() throws Exception {
        MainActivity main = Screens.main();
        main.getTabHost().setCurrentTabByTag("排行");
        RankActivity rank = (RankActivity) main.getLocalActivityManager().getActivity("排行");
        RankListActivity page = Screens.page(rank, "first");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = dialogTitled("退出程序");
        assertEquals("确定退出掌上商店么？", Shadows.shadowOf(quit).getMessage().toString());
        // The negative button dismisses the prompt and leaves the app running, so the search tab
        // can be tried next within the same launch.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        main.getTabHost().setCurrentTabByTag("搜索");
        SearchActivity search = (SearchActivity) main.getLocalActivityManager().getActivity("搜索");
        KeyCache.getInstance().recordKey("跑酷");
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog leave = dialogTitled("退出程序");
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(search.isFinishing());
        // After leaving from search, the keyword cache returns null for recent keywords.
        assertNull(KeyCache.getInstance().getRecentKeys());
    }
}
