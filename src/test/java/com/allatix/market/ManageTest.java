/*
 * Exercises the manage tab, whose installed page lists packages registered in the shadow package
 * manager and whose history page lists downloads left on disk. install registers a package with
 * its label and version. row finds that package's position among the installed page's items, so
 * the matching list child can be clicked. Each click waits first for the list views to hold one
 * child per item, because clicks go to list children, not to items.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.model.AppItem;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        // Market.start also sets the app's server addresses again, so a value changed by an
        // earlier test does not carry over.
        Market.start();
    }

    /**
     * Registers a package whose nonLocalizedLabel becomes the name the installed page shows. For
     * example, install("com.example.mail", "轻邮箱", 20, "2.0") later reads back as 轻邮箱 with version
     * 2.0.
     */
    static void install(String pkg, String label, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Linear search over the page's items by package name. It returns -1 when the package is
     * absent, so callers wait until the package has loaded before using the index as a child
     * position.
     */
    static int row(IntalledActivity installed, String pkg) {
        for (int i = 0; i < installed.items.size(); i++) {
            if (pkg.equals(((AppItem) installed.items.get(i)).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void installedAppsAndDownloadHistory() throws Exception {
        install("com.example.cleaner", "清理大师", 21, "2.1");
        install("com.example.mail", "轻邮箱", 20, "2.0");
        DownloadInfo gems = new DownloadInfo("宝石消消乐", null, "apk", "com.example.gems", 11, "game", 201, "1.1");
        // The gems download is left on disk before the tab opens, so the history page has exactly
        // one entry to list.
        DownloadsTest.leaveOnDisk(gems, DownloadsTest.size("0.3"), DownloadsTest.size("0.3"));
        ManageActivity manage = Screens.tab("管理");
        IntalledActivity installed = Screens.page(manage, "first");
        DownedActivity history = Screens.page(manage, "second");
        // The child count is awaited along with the item because getChildAt returns null until the
        // list has laid out that row.
        Screens.until(() -> row(installed, "com.example.mail") >= 0
                && installed.listView.getChildCount() == installed.items.size());
        AppItem cleaner = (AppItem) installed.items.get(row(installed, "com.example.cleaner"));
        assertEquals("清理大师", cleaner.getName());
        assertEquals("2.1", cleaner.getVersionName());

        installed.listView.getChildAt(row(installed, "com.example.cleaner"))
                .findViewById(R.id.action_button).performClick();
        // Tapping the row of an installed package asks the system to uninstall it through
        // ACTION_DELETE with a package: URI.
        Intent uninstall = Screens.nextStarted(installed, Intent.ACTION_DELETE);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.cleaner", uninstall.getDataString());

        Screens.until(() -> installed.listView.getChildCount() == installed.items.size());
        int mail = row(installed, "com.example.mail");
        // The package is removed before the tap, so the app finds it already gone and shows a
        // toast instead of starting another uninstall.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.mail");
        installed.listView.getChildAt(mail).findViewById(R.id.action_button).performClick();
        assertEquals("轻邮箱已经卸载", ShadowToast.getTextOfLatestToast());

        // History loads asynchronously. One item means only the gems download is listed, and the
        // status text is hidden while there is a row to show.
        Screens.until(() -> history.adapter.getCount() == 1);
        assertEquals(View.GONE, history.statusText.getVisibility());
        ListView rows = (ListView) history.findViewById(R.id.manage_list_view);
        Screens.until(() -> rows.getChildCount() == 1);
        assertEquals("宝石消消乐", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The action button of a finished download opens the saved file with ACTION_VIEW, and the
        // file's path is carried as the intent data.
        rows.getChildAt(0).findViewById(R.id.action_button).performClick();
        Intent open = Screens.nextStarted(history, Intent.ACTION_VIEW);
        assertEquals(gems.getSavePath(), open.getData().getPath());

        // The long-click listener is called directly for position 0, and confirming the dialog it
        // shows deletes both the file and the row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so that whatever the confirm handler posted has run before the
        // file and the count are checked.
        Screens.idle();
        assertFalse(new File(gems.getSavePath()).exists());
        assertEquals(0, history.adapter.getCount());
    }
}
