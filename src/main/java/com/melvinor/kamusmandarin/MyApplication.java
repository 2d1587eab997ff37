package com.melvinor.kamusmandarin;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // initialize2 throws if called twice, so it runs once here, before any getTracker call.
        AnalyticsTrackers.initialize2(this);
        AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.Target.APP);
    }

    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.Target.APP);
    }
}
