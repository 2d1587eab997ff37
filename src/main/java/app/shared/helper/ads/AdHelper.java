package app.shared.helper.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.melvinor.kamusmandarin.R;

/**
 * Loads banners for one activity. The placeholder is left untouched until an ad has loaded.
 */
public class AdHelper {
    Activity activity;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds a banner to the placeholder, which must be a ViewGroup, and shows the placeholder once
     * the ad has loaded. A screen's root given as the placeholder holds it in an ads_palce frame.
     * A failed load is only logged.
     */
    public void loadAd(View view) {
        final View container = view.findViewById(R.id.ads_palce);
        final View placeholder = container != null ? container : view;
        final AdView adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ((ViewGroup) placeholder).addView(adView);
                placeholder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("IKLAN", "Banner failed: " + error.getMessage());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
