/*
 * Robolectric tests of the updates tab, each run after HostFix.apply(), Market.start() and three
 * ManageTest installs. Each test opens the tab on MainActivity and waits until UpdatedActivity
 * both holds and shows the expected number of rows before acting. Rows are found by matching an
 * app's position in updates.apps to the same child position in updates.listView, so the tests rely
 * on the list view showing the apps in list order. The cases cover ignoring an update, downloading
 * and installing one, ignoring an app removed meanwhile, a name with an ampersand, and retrying
 * after a failed check.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * Runs before every test; of these three installs, the listing tests expect the first and
     * third as updates and the second not at all.
     */
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
        ManageTest.install("com.example.cleaner", "清理大师", 3, "0.3");
        ManageTest.install("com.example.mail", "轻邮箱", 25, "2.5");
        ManageTest.install("com.example.video", "影音播放器", 5, "0.5");
    }

    /**
     * Casts each entry of updates.apps to DownloadInfo and keeps list order, so indexOf on the
     * result gives the row position that button() uses.
     */
    private static List<String> names(UpdatedActivity updates) {
        List<String> names = new ArrayList<>();
        for (Object app : updates.apps) {
            names.add(((DownloadInfo) app).getName());
        }
        return names;
    }

    /**
     * The row index comes from names(), so this assumes listView children follow updates.apps
     * order; a name that is not listed gives -1, getChildAt returns null and the call fails on
     * findViewById.
     */
    private static Button button(UpdatedActivity updates, String name, int id) {
        int row = names(updates).indexOf(name);
        return (Button) updates.listView.getChildAt(row).findViewById(id);
    }

    /** Opens the updates tab and waits for that many updates. */
    private static UpdatedActivity listed(MainActivity main, int count) throws InterruptedException {
        main.getTabHost().setCurrentTabByTag("更新");
        UpdatedActivity updates = (UpdatedActivity) main.getLocalActivityManager().getActivity("更新");
        // Both counts are awaited because button() reads rows from listView, which has to catch up
        // with apps before any click can find its row.
        Screens.until(() -> updates.apps.size() == count && updates.listView.getChildCount() == count);
        return updates;
    }

    @Test
    public void olderVersionsAreListedIgnoredAndUpdated() throws Exception {
        MainActivity main = Screens.main();
        UpdatedActivity updates = listed(main, 2);
        assertTrue(names(updates).contains("清理大师"));
        assertTrue(names(updates).contains("影音播放器"));

        // The row leaves apps at once on this click, since the next assertion checks the names
        // without waiting.
        button(updates, "清理大师", R.id.second_button).performClick();
        assertEquals(List.of("影音播放器"), names(updates));
        Screens.until(() -> updates.listView.getChildCount() == 1);
        assertEquals("影音播放器", ((TextView) updates.listView.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Switching to another tab and back shows the tab again, and the ignored app must still be
        // absent afterwards.
        main.getTabHost().setCurrentTabByTag("首页");
        main.getTabHost().setCurrentTabByTag("更新");
        Screens.until(() -> updates.apps.size() == 1 && updates.listView.getChildCount() == 1);
        Screens.checked(updates);
        assertEquals(List.of("影音播放器"), names(updates));

        // The action button starts out as the update label and, once the download finishes,
        // changes to the install label; the second click must then start an ACTION_VIEW intent
        // whose file name has the package_versionCode.apk form that MarketServer.apkUrl builds.
        Button update = button(updates, "影音播放器", R.id.action_button);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        Screens.until(() -> "安装".equals(button(updates, "影音播放器", R.id.action_button).getText().toString()));
        button(updates, "影音播放器", R.id.action_button).performClick();
        Intent installer = Screens.nextStarted(updates, Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().getPath().endsWith("/allatix/download/com.example.video_20.apk"));
    }

    @Test
    public void ignoringAnAppUninstalledMeanwhileDropsItsRow() throws Exception {
        UpdatedActivity updates = listed(Screens.main(), 2);
        // The package is removed from Robolectric's package manager after the list is shown, so
        // the ignore click acts on an app no longer installed; its row must still go and the other
        // must stay.
        Shadows.shadowOf(updates.getPackageManager()).removePackage("com.example.video");
        button(updates, "影音播放器", R.id.second_button).performClick();
        assertEquals(List.of("清理大师"), names(updates));
    }

    @Test
    public void anUpdateKeepsTheWholeOfANameWithAnAmpersand() throws Exception {
        // Installed after setUp, giving three updates; the check is that the ampersand and the
        // text after it survive into the listed name.
        ManageTest.install("com.example.music", "随身听&电台", 1, "0.1");
        assertTrue(names(listed(Screens.main(), 3)).contains("随身听&电台"));
    }

    @Test
    public void aFailedCheckOffersRetry() throws Exception {
        MainActivity main = Screens.main();
        // Nothing is expected to listen on port 1 of the loopback, so the first check fails and
        // the retry dialog appears; Market.start() is called only after that dialog is found,
        // before the retry button is clicked.
        AppConstants.apiHost = "http://127.0.0.1:1";
        main.getTabHost().setCurrentTabByTag("更新");
        UpdatedActivity updates = (UpdatedActivity) main.getLocalActivityManager().getActivity("更新");
        AlertDialog retry = Screens.alert("重试");
        Market.start();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> updates.apps.size() == 2);
        Screens.checked(updates);
    }
}
