/*
 * Replaces Robolectric's default shadows for Activity, ActivityGroup, TabActivity, TabHost and
 * TabSpec with near-empty ones, so those classes run the framework's real code. Only getParent is
 * shadowed, and it reads the parent field the framework sets. The shadows extend one another as
 * the Android classes do, so ActivityGroup and TabActivity inherit that getParent.
 */
package com.allatix.market;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of embedded screens don't behave as a device does: Activity answers
 * getParent() only from its setParent, and TabActivity, ActivityGroup, TabHost and TabSpec keep
 * tabs in lists of their own without starting their intents. These shadows hand those calls back
 * to the framework's code, listed in robolectric.properties.
 */
public final class HostShadows {
    @Implements(Activity.class)
    public static class EmbeddedActivity extends ShadowActivity {
        @RealObject
        private Activity real;

        /**
         * Reads the framework's private mParent directly, so an embedded screen sees the parent
         * set when it was attached. Reflection errors are rethrown unchecked because getParent
         * declares none.
         */
        @Implementation
        protected Activity getParent() {
            try {
                Field parent = Activity.class.getDeclaredField("mParent");
                parent.setAccessible(true);
                return (Activity) parent.get(real);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * No methods of its own, so the group keeps the inherited getParent and runs real code for
     * everything else.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends EmbeddedActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Extends ShadowViewGroup without adding methods, so TabHost's own tab handling runs.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
