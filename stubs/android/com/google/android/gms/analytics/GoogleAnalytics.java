// Stand-in for Google Analytics v4: no analytics server is reachable, so trackers keep hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read; only its id is kept. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
