/*
 * Keeps the process's Google Analytics trackers, built from the application context; MyApplication
 * initializes it at startup and hands out the APP tracker to screens such as the search activity.
 */
package com.melvinor.kamusmandarin;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder: initialize exactly once, then getInstance. Trackers are created on first
 * request and cached per target.
 */
public final class AnalyticsTrackers {
    // Define whatever Target values are needed by your specific application
    public enum Target {
        APP,
    }

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        // Keeps only the application context, so the singleton never holds on to the context
        // passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads can't each build a tracker for the same target.
     */
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    tracker.enableAdvertisingIdCollection(true);
                    break;
                // Throws for any target that is added to the enum without a matching case.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}
