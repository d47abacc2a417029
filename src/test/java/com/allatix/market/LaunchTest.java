/*
 * Drives the app from its splash screen into MainActivity and checks, tab index by tab index, that
 * each tab shows the expected embedded activity. The intent the splash started is reused to build
 * MainActivity, so the launch follows the app's real hand-off.
 */
package com.allatix.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        HostFix.apply();
    }

    @Test
    public void splashOpensMainActivityWithItsTabs() throws Exception {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = Screens.nextStarted(splash, MainActivity.class);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Class<?>[] screens = {MainPageActivity.class, TypeActivity.class, RankActivity.class,
                SearchActivity.class, ManageActivity.class, UpdatedActivity.class,
                DownLoadManageActivity.class};
        LocalActivityManager tabs = main.getLocalActivityManager();
        // Tab index i must show screens[i], so reordering MainActivity's tabs means reordering
        // this array.
        for (int i = 0; i < screens.length; i++) {
            main.getTabHost().setCurrentTab(i);
            assertTrue(screens[i].isInstance(tabs.getCurrentActivity()));
        }
        // The updates tab was created by the loop above, and the run only ends once its check
        // dialog has closed.
        Screens.checked((UpdatedActivity) tabs.getActivity("更新"));
    }
}
