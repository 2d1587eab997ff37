/*
 * Shows a splash screen while an interstitial ad loads, then opens MainActivity. onCreate starts a
 * ten-second countdown with one-second ticks, initializes MoPub, and requests an interstitial. A
 * load failure moves straight to MainActivity. A successful load cancels the countdown and starts
 * InterstitialWaitTask, which waits five seconds in the background, then opens MainActivity and
 * shows the ad. countdownTimer is shared by all these paths, and onDestroy cancels both it and the
 * wait task.
 */
package com.melvinor.kamusmandarin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.shared.helper.CountdownTextTimer;
import app.shared.helper.SdkInitListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.AdRequest;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;

public class SplashActivityMediation extends Activity {

    /**
     * Holds the running countdown returned by start(); every exit path cancels it.
     */
    public CountDownTimer countdownTimer;
    public String logTag = "#ADS";

    public int coundown = 10;
    /**
     * The interstitial ad.
     */
    public InterstitialAd
            interstitialAd;
    /**
     * Null until an ad loads, and kept so onDestroy can cancel it.
     */
    public InterstitialWaitTask waitTask;

    public static final int INITIAL_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ProgressBar p = (ProgressBar) findViewById(R.id.progress);
        TextView t = (TextView) findViewById(R.id.txt_count);
        CardView cardView = (CardView) findViewById(R.id.card_count);
        // 10000 ms total with a tick every 1000 ms; txt_count is the view handed to the timer.
        countdownTimer = new CountdownTextTimer(this, 10000, 1000, t).start();

        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder(getString(R.string.mopub_full))
                        .withLogLevel(MoPubLog.LogLevel.NONE)
                        .withLegitimateInterestAllowed(true)
                        .build(),
                SdkInitListener.INSTANCE);

        AdRequest.Builder builder = new AdRequest.Builder();
        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest(builder),
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;
                        goToMainActivity();

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd inter) {
                        countdownTimer.cancel();

                        interstitialAd = inter;
                        Log.i(logTag, "onAdLoaded");
                        waitTask = (InterstitialWaitTask) new InterstitialWaitTask().execute();

                    }
                });

    }

    /**
     * Calling finish() after starting MainActivity removes the splash from the back stack.
     */
    public void goToMainActivity() {
        countdownTimer.cancel();

        Intent intent = new Intent();
        intent.setClass(SplashActivityMediation.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the timer's and the wait task's callbacks from reaching a destroyed activity.
     */
    @Override
    public void onDestroy() {
        countdownTimer.cancel();
        if (waitTask != null) waitTask.cancel(true);
        super.onDestroy();
    }

    public class InterstitialWaitTask extends AsyncTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object[] params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            countdownTimer.cancel();
            if (interstitialAd != null) {
                goToMainActivity();
                interstitialAd.show(SplashActivityMediation.this);
                return;
            }
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

}
