/*
 * Covers the type lists. A type's categories open their app list, that list pages from its footer,
 * a timeout shows a retry button, and a missing network brings up a dialog whose positive button
 * opens the wireless settings. setUp starts the app first, and each list is then built directly
 * from an intent. keywordList builds the list for a search key alone.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.allatix.market.util.AppConstants;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TypeListsTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
        Screens.main();
    }

    /**
     * Builds a TypeDataListActivity from a key extra only, with no type extra.
     */
    private static TypeDataListActivity keywordList(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeDataListActivity.class);
        intent.putExtra("key", key);
        return Robolectric.buildActivity(TypeDataListActivity.class, intent).setup().get();
    }

    @Test
    public void anEntryOfATypeOpensItsAppList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchListActivity.class);
        intent.putExtra("type", "game");
        TypeSearchListActivity types = Robolectric.buildActivity(TypeSearchListActivity.class, intent).setup().get();
        // The game type has two categories, each item a map whose title entry names it.
        Screens.until(() -> types.items.size() == 2);
        assertEquals("休闲益智", ((Map) types.items.get(0)).get("title"));

        ListView list = (ListView) types.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = Screens.nextStarted(types, TypeDataListActivity.class);
        TypeDataListActivity apps = Robolectric.buildActivity(TypeDataListActivity.class, open).setup().get();
        // The first category holds three apps, so the count reads 3/3 with no more link.
        Screens.until(() -> apps.items.size() == 3);
        assertEquals("休闲益智", ((android.widget.TextView) apps.findViewById(R.id.title)).getText().toString());
        assertEquals("3/3", apps.countText.getText().toString());

        ListView rows = (ListView) apps.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = Screens.nextStarted(apps, AppActivity.class);
        assertEquals(AppActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the first row's app id as the appid extra.
        assertEquals(201, detail.getIntExtra("appid", 0));
    }

    @Test
    public void theListPagesFromItsFooter() throws Exception {
        TypeDataListActivity apps = keywordList("手机");
        // Six matches at five per page give 5/6 first and 6/6 after the footer tap.
        Screens.until(() -> apps.items.size() == 5);
        assertEquals("5/6,点击查看更多", apps.countText.getText().toString());
        apps.footerView.performClick();
        Screens.until(() -> apps.items.size() == 6);
        assertEquals("6/6", apps.countText.getText().toString());
    }

    @Test
    public void aTimeOutOffersRetry() throws Exception {
        // The working address is kept so it can be restored before the retry.
        String address = AppConstants.apiHost;
        AppConstants.apiHost = "http://127.0.0.1:1";
        TypeDataListActivity apps = keywordList("手机");
        // The failed load makes the retry button visible, carrying the timeout message.
        Screens.until(() -> apps.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("网络超时，请刷新！", apps.retryButton.getText().toString());
        AppConstants.apiHost = address;
        // With the address restored, retry loads the first five matches.
        apps.retryButton.performClick();
        Screens.until(() -> apps.items.size() == 5);
    }

    @Test
    public void withoutNetworkADialogOffersTheSettings() throws Exception {
        // With both a failing address and no network, the list shows a dialog whose positive
        // button reads 设置.
        AppConstants.apiHost = "http://127.0.0.1:1";
        Screens.offline();
        TypeDataListActivity apps = keywordList("手机");
        AlertDialog dialog = Screens.alert("设置");
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so the click's handler has run before the started settings intent
        // is looked for.
        Screens.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Screens.nextStarted(apps, Settings.ACTION_WIRELESS_SETTINGS).getAction());
    }
}
