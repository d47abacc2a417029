/*
 * Robolectric tests of an app's detail and comments tabs. Each AppActivity is built directly with
 * the extras its senders use, and its embedded activities are taken from the local activity
 * manager by tab tag: tab1 is the detail, tab2 the comments.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
        Market.start();
        Screens.main();
    }

    /** AppActivity with the extras that its senders (download manager, type lists, updates) put. */
    private static AppActivity open(int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        intent.putExtra("appid", id);
        intent.putExtra("appType", type);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    @Test
    public void theDetailAndItsCommentsPageByPage() throws Exception {
        AppActivity app = open(101, "soft");
        AppInfoActivity detail = (AppInfoActivity) app.getLocalActivityManager().getActivity("tab1");
        Screens.until(() -> "清理大师".equals(((TextView) detail.findViewById(R.id.detail_name)).getText().toString()));
        // The total comment count shows on the tab before the comments tab is opened.
        assertEquals("评论(7)", AppActivity.getRemarkCountView().getText().toString());

        // Selecting tab 1 creates the comments activity, so it is fetched only after this.
        app.getTabHost().setCurrentTab(1);
        RemarkListActivity comments = (RemarkListActivity) app.getLocalActivityManager().getActivity("tab2");
        Screens.until(() -> comments.adapter.getCount() == 5);
        // The first page shows five of seven; clicking the footer row that holds countText loads
        // the remaining two.
        assertEquals("5/7,查看更多", comments.countText.getText().toString());
        ((android.view.View) comments.countText.getParent()).performClick();
        Screens.until(() -> comments.adapter.getCount() == 7);
        assertEquals("7/7", comments.countText.getText().toString());
    }

    @Test
    public void anAppWithoutCommentsSaysSo() throws Exception {
        // App 102 has no comments, so the count text shows the empty message instead of a count.
        AppActivity app = open(102, "soft");
        app.getTabHost().setCurrentTab(1);
        RemarkListActivity comments = (RemarkListActivity) app.getLocalActivityManager().getActivity("tab2");
        Screens.until(() -> "此应用尚无评论。".equals(comments.countText.getText().toString()));
    }
}
