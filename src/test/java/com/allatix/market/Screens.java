/*
 * Lets the tests wait on work the app does on other threads. Every wait drains the main looper,
 * checks its condition, and sleeps 50 ms between tries, then fails with an AssertionError when the
 * tries run out. main and tab start the app through its splash and return MainActivity or one of
 * its tab activities, while page reads a ViewPaperActivity's private activity manager by
 * reflection. The waits rely on the app posting its results to the main looper, which is why idle
 * runs before every check.
 */
package com.allatix.market;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Waits for what the app's own threads hand to the main looper.
 */
final class Screens {
    /**
     * The next activity of that class that the app starts; others are passed over, such as an
     * installer that a download of an earlier test opens late.
     */
    static Intent nextStarted(Activity activity, Class<?> screen) throws InterruptedException {
        return nextStarted(activity, next -> next.getComponent() != null
                && screen.getName().equals(next.getComponent().getClassName()));
    }

    /** The next activity that the app starts for that action. */
    static Intent nextStarted(Activity activity, String action) throws InterruptedException {
        return nextStarted(activity, next -> action.equals(next.getAction()));
    }

    /**
     * Makes up to 100 tries, about five seconds of sleeps. A started intent that fails the
     * predicate is consumed and the loop goes straight on without sleeping, so several unwanted
     * starts are passed over quickly.
     */
    private static Intent nextStarted(Activity activity, Predicate<Intent> wanted) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            // getNextStartedActivity removes the intent it returns, so each started intent is seen
            // only once across all callers.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            } else if (wanted.test(next)) {
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    /** Leaves the screen and comes back to it, as a user who switches away and returns. */
    static void leaveAndReturn(Activity screen) {
        // The callbacks run in the platform's order for leaving a screen and coming back: pause,
        // stop, restart, start, resume.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
    }

    static void idle() {
        // Runs every task queued on the main looper, including results the app's worker threads
        // posted there.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off the network and returns the network it had. */
    static NetworkInfo offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees no connection. Callers keep the returned info to set
        // it back later.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    /** Waits for an alert whose positive button reads so, and returns it. */
    static AlertDialog alert(String positive) throws InterruptedException {
        // ProgressDialog extends AlertDialog, so it is excluded explicitly. Otherwise a loading
        // dialog on top could match before the wanted alert exists.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && positive.equals(((AlertDialog) ShadowDialog.getLatestDialog())
                        .getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 200 tries with 50 ms sleeps make the ten seconds. The condition is always checked after
        // a drain of the looper, never before the first one.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the updates screen's check is over, so that it ends within its own test. */
    static void checked(UpdatedActivity updates) throws InterruptedException {
        // A null dialog means the check has not begun, so this waits first for the dialog to exist
        // and then for it to close.
        until(() -> updates.progressDialog != null && !updates.progressDialog.isShowing());
    }

    /** A page that a ViewPaperActivity embeds, by its id ("first", "second", "third"). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T page(ViewPaperActivity host, String id) throws Exception {
        // activityManager is private to ViewPaperActivity and is read by reflection. An id the
        // manager never started returns null, which then fails at the caller's first use.
        Field field = ViewPaperActivity.class.getDeclaredField("activityManager");
        field.setAccessible(true);
        return (T) ((LocalActivityManager) field.get(host)).getActivity(id);
    }

    /** Starts the app at its splash and returns the MainActivity that the splash opens. */
    static MainActivity main() throws InterruptedException {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The intent the splash started is passed to MainActivity, so MainActivity receives what a
        // real launch from the splash would give it.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash, MainActivity.class)).setup().get();
    }

    /** Starts the app and shows the tab of MainActivity with that label. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(String label) throws InterruptedException {
        MainActivity main = main();
        // The tab's tag doubles as the id in MainActivity's LocalActivityManager, which the lookup
        // below relies on.
        main.getTabHost().setCurrentTabByTag(label);
        return (T) main.getLocalActivityManager().getActivity(label);
    }
}
