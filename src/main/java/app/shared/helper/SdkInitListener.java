/*
 * A stateless callback for MoPub's SDK initialisation, shared as one instance since it holds no
 * data.
 */
package app.shared.helper;

import android.util.Log;

import com.mopub.common.SdkInitializationListener;

/** Logs the end of MoPub's initialisation. */
public class SdkInitListener implements SdkInitializationListener {
    public static final SdkInitListener INSTANCE = new SdkInitListener();

    /**
     * Private, so INSTANCE is the only object.
     */
    private SdkInitListener() {
    }

    @Override
    public void onInitializationFinished() {
        Log.d("#ADS", "MoPub initialization finished");
    }
}
