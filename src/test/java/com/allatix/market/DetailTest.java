/*
 * Robolectric tests of the app detail screen, AppInfoActivity. open builds it from an intent and
 * waits until relatedApps is set, which these tests take as the end of the detail load. The tests
 * go from a home list row to its detail and then to a related app and the screenshot viewer. They
 * also check that only four related apps show, and that retry is offered for an app id the server
 * has no data for, both online and offline.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
    }

    private static String text(AppInfoActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static AppInfoActivity open(Intent intent) throws InterruptedException {
        AppInfoActivity detail = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        Screens.until(() -> detail.relatedApps != null);
        return detail;
    }

    @Test
    public void detailScreenshotsAndRelatedApps() throws Exception {
        SuggestActivity home = Screens.page(Screens.tab("首页"), "first");
        Screens.until(() -> home.items.size() == 5);
        ListView rows = (ListView) home.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The row click only records the intent; open builds the detail from it.
        AppInfoActivity detail = open(Screens.nextStarted(home, AppInfoActivity.class));
        assertEquals("宝石消消乐", text(detail, R.id.detail_name));
        // These strings include the activity's own labels and spacing, so a format change in the
        // layout or code breaks them.
        assertEquals("大小 :0.3M", text(detail, R.id.detail_size));
        assertEquals("版本: 1.1", text(detail, R.id.detail_version));
        assertEquals("★★★★★", text(detail, R.id.detail_rating));
        assertEquals("更新: 2012-06-08", text(detail, R.id.detail_update_time));
        assertEquals("下载", detail.primaryButton.getText().toString());
        assertEquals("中国象棋", text(detail, R.id.related_name1));
        assertEquals("★★★★", text(detail, R.id.related_rating1));
        assertEquals("数独大全", text(detail, R.id.related_name2));
        assertEquals(3, detail.screenshotContainer.getChildCount());
        // Waits until child 1 has a drawable and child 0 is GONE, the state a finished screenshot
        // load leaves.
        Screens.until(() -> ((ImageView) detail.screenshotContainer.getChildAt(1)).getDrawable() != null
                && detail.screenshotContainer.getChildAt(0).getVisibility() == android.view.View.GONE);

        detail.infoButton.performClick();
        // The toggle text has two spaces before the arrow.
        assertEquals("收缩  ▲", detail.infoButton.getText().toString());

        detail.findViewById(R.id.related_item1).performClick();
        AppInfoActivity related = open(Screens.nextStarted(detail, AppInfoActivity.class));
        assertEquals("中国象棋", text(related, R.id.detail_name));
        assertEquals("版本: 2.3", text(related, R.id.detail_version));

        // Clicking the third container child opens the viewer on page 2 of 2.
        detail.screenshotContainer.getChildAt(2).performClick();
        ViewFlipperActivity viewer = Robolectric
                .buildActivity(ViewFlipperActivity.class, Screens.nextStarted(detail, ViewFlipperActivity.class))
                .setup().get();
        assertEquals("2", ((TextView) viewer.findViewById(R.id.detail_screenshot_paging_current)).getText().toString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.detail_screenshot_paging_total)).getText().toString());
        ImageView landscape = (ImageView) viewer.flipper.getChildAt(0);
        Screens.until(() -> landscape.getDrawable() != null);
        Drawable turned = landscape.getDrawable();
        // Only the shape is checked: the loaded drawable must be taller than it is wide.
        assertTrue(turned.getIntrinsicHeight() > turned.getIntrinsicWidth());
        long now = SystemClock.uptimeMillis();
        // A leftward swipe of 200 px at the same height and time moves the page number to 1 and
        // shows flipper child 1.
        viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        viewer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("1", ((TextView) viewer.findViewById(R.id.detail_screenshot_paging_current)).getText().toString());
        assertEquals(1, viewer.flipper.getDisplayedChild());
        viewer.findViewById(R.id.btn_screenshot_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static Intent app(int id) {
        // Every detail intent here uses type "soft"; only the int "appid" varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
        intent.putExtra("appid", id);
        intent.putExtra("appType", "soft");
        return intent;
    }

    private static Intent unknownApp() {
        // 999 is used as an id the server has no app for.
        return app(999);
    }

    @Test
    public void relatedAppsBeyondTheFourSlotsAreLeftOut() throws Exception {
        AppInfoActivity detail = open(app(101));
        // Waits on the fourth slot's name; relatedApps holds five, but there are only four slots,
        // so the fifth is not shown anywhere.
        Screens.until(() -> !text(detail, R.id.related_name4).isEmpty());
        assertEquals(5, detail.relatedApps.size());
        assertEquals("闪信", text(detail, R.id.related_name4));
    }

    @Test
    public void anAppThatCantBeShownOffersRetry() throws Exception {
        Screens.main();
        Robolectric.buildActivity(AppInfoActivity.class, unknownApp()).setup();
        AlertDialog dialog = Screens.alert("重试");
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void withoutNetworkTheOfflineLayoutOffersRetry() throws Exception {
        Screens.main();
        // Going offline before the activity is built makes it show the offline layout with its
        // appList_retry view.
        Screens.offline();
        AppInfoActivity detail = Robolectric.buildActivity(AppInfoActivity.class, unknownApp()).setup().get();
        Screens.until(() -> detail.findViewById(R.id.appList_retry) != null);
    }
}
