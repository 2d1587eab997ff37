package app.shared.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.melvinor.kamusmandarin.SplashActivityMediation;

/**
 * The splash countdown: shows the seconds left and, if no interstitial has loaded by the end,
 * moves on to the main screen.
 */
public class CountdownTextTimer extends CountDownTimer {
    SplashActivityMediation activity;
    TextView textView;

    public CountdownTextTimer(SplashActivityMediation activity, long total, long interval,
                              TextView textView) {
        super(total, interval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so 10000 ms shows 10 and the last tick shows 1.
        textView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        if (activity.interstitialAd == null) {
            activity.goToMainActivity();
        }
    }
}
