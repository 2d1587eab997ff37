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

        // initialize throws if called twice, so it runs once here, before any getTracker call.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
    }

    public synchronized Tracker getTracker() {
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
    }
}
