// Stand-in for the Google Mobile Ads native express view: no ad service is reachable, so every load fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** Loads like the banner stand-in: the failure is posted to the listener set by then. */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
