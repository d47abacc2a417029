/*
 * Stand-in for the analytics SDK that BaseActivity reports to. The SDK itself can't be had here;
 * this one only counts the calls, so the screens run without it.
 */
package com.analytics.agent;

import android.app.Activity;

public class StatisticsAgent {
    public static int events;

    public static void onCreate(Activity activity) {
        events++;
    }

    public static void onPause(Activity activity) {
        events++;
    }

    public static void onResume(Activity activity) {
        events++;
    }
}
