/*
 * A countdown whose only action is at its end: it requests one interstitial, shows it over the
 * activity given at construction if it loads, and only logs a failure.
 */
package app.shared.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Once the video screen has been open for the whole countdown, loads an interstitial and shows
 * it as soon as it arrives.
 */
public class VideoCountdownTimer extends CountDownTimer {
    Activity activity;

    public VideoCountdownTimer(Activity activity, long total, long interval) {
        super(total, interval);
        this.activity = activity;
    }

    /**
     * Empty, so the interval has no visible effect; only the finish matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Each finish sends a new request; no earlier ad is kept or reused.
        InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // No retry follows, and the screen carries on without an ad.
                        Log.i("#ADS", "Interstitial failed: " + error.getMessage());
                    }
                });
    }
}
