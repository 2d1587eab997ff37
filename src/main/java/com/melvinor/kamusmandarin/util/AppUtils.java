/*
 * Collects helpers tied to one Activity: ad loading, preference storage, sharing, clipboard
 * copying, a connectivity check and a rate prompt. Values are kept in the default
 * SharedPreferences under the keys "Lng", "Klik", "rev", "lat" and "lng", so all instances in the
 * app read and write the same values. The constructor reads the stored coordinates once into
 * location, which both ad requests then attach. incrementClick drives the rate prompt through
 * checkRateDialog, which shows showRateDialog only while "rev" is 0, and the dialog's buttons
 * write "rev" back.
 */
package com.melvinor.kamusmandarin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.melvinor.kamusmandarin.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class AppUtils {
    public Context context;
    /**
     * The provider name is only a label; the constructor fills in the coordinates after
     * get_location runs.
     */
    Location location = new Location("NEW");
    double latitude, longitude;
    Activity activity;

    public AppUtils(Activity activity) {
        this.context = activity;
        this.activity = activity;
        // get_location must run before the setters below, which copy latitude and longitude into
        // location; both fields are 0.0 until then.
        get_location();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Log.d("ADS", String.valueOf(latitude) + "," + String.valueOf(longitude));
    }

    //ADS
    public void loadBannerAd() {
        // Needs an AdView with id R.id.ads in the activity's current layout. The view keeps its
        // layout visibility until onAdLoaded makes it visible.
        final AdView adView = (AdView) activity.findViewById(R.id.ads);
        adView.loadAd(new AdRequest.Builder().setLocation(location).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("IKLAN", "SHOW");
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    //ADS NATIVE
    public void loadNativeAd() {
        // Same flow as loadBannerAd, for a NativeExpressAdView with id R.id.adView.
        final NativeExpressAdView adView = (NativeExpressAdView) activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().setLocation(location).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    //SAVE CLICK
    public void saveClick(int klik) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // commit writes synchronously, so the value is stored when this method returns.
        // saveRateState and saveLocation use apply instead, which writes in the background.
        editor.putInt("Klik", klik);
        editor.commit();
    }

    //SAVE LANGUAGE
    public void saveLanguage(int lng) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("Lng", lng);
        editor.commit();
    }

    //GET LANGUAGE
    public int getLanguage() {
        // Defaults to 0 when no language has been saved, and BookmarkFragment treats 0 as the "en"
        // mapping.
        int lng = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("Lng", 0);
        return lng;
    }

    //CHECK INTERNET AVAILABILITY
    public Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which makes the
        // result false. A network that is still connecting counts as online.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    //SHARE DICTIONARY
    public void shareBookmark(String title, String meaning, String note) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Joins title, meaning and note with blank lines as plain text for any app that accepts
        // ACTION_SEND.
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + meaning + "\n\n" + note);
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }

    //COPY CLIPBOARD
    public void copyToClipboard(String content) {
        // Below Honeycomb the legacy android.text.ClipboardManager takes the plain text. From
        // Honeycomb on, the text is put in a ClipData labelled "Text".
        int sdk = android.os.Build.VERSION.SDK_INT;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager textClipboard = (android.text.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            textClipboard.setText(content);
        } else {
            android.content.ClipData clip = android.content.ClipData.newPlainText("Text", content);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(activity, R.string.copy_clip, Toast.LENGTH_LONG).show();
    }

    //SHARE APP
    public void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String appName = activity.getPackageName();
        // The store link ends with this app's package name and is appended directly after the
        // share_text string.
        String text = activity.getResources().getString(R.string.share_text)+"https://play.google.com/store/apps/details?id="+appName;
        i.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(i, "Share with"));
    }

    //GET CLICKS
    public int getClicks() {
        int lng = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("Klik", 0);
        return lng;
    }

    //INCREMENT CLICK
    public void incrementClick() {
        // Counts up from the stored value. Reaching 10 checks for the rate prompt, and reaching 75
        // stores 0 instead. Starting from 0, the check runs on the 10th call and then once every
        // 75 calls after it (the 85th, the 160th, and so on).
        int klik = getClicks() + 1;
        if(klik == 10){
            checkRateDialog();
        }else if(klik == 75){
            klik = 0;
        }
        saveClick(klik);
        Log.d("KLIK", String.valueOf(klik));
    }

    //RATING DIALOG
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The custom alert_costom layout is set as the dialog's view, alongside the title and
        // message.
        builder.setView(inflater.inflate(R.layout.alert_costom, null));
        builder.setTitle("Rate & Review");
        builder.setMessage(R.string.rate_msg)
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Storing 1 before opening the store keeps checkRateDialog from showing
                        // the dialog again.
                        saveRateState(1);
                        String appName = activity.getPackageName();
                        // Opens the store app through a market: link. If no app handles it,
                        // ActivityNotFoundException falls back to the store's web page for the
                        // same package.
                        try {
                            activity.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appName)));
                        }
                    }
                })
                .setNeutralButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The neutral button also stores 1, so the prompt is not shown again.
                        saveRateState(1);
                    }
                })
                .setNegativeButton("Lain Kali", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Storing 0 lets the next time the count reaches 10 show the dialog again.
                        saveRateState(0);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //RATING DIALOG
    public void checkRateDialog() {
        // Only 0, which is also the default when "rev" was never saved, shows the dialog; 1
        // suppresses it.
        int intent = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("rev", 0);
        if (intent == 0) {
            showRateDialog();
        }
    }

    //RATING DIALOG
    public void saveRateState(int rev) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt("rev", rev);
        editor.apply();
    }

    //GET LOCATION
    public void get_location() {
        // Coordinates are stored as strings, and the defaults apply only when a key is absent. A
        // stored value that is not a number makes Double.valueOf throw NumberFormatException.
        latitude = Double.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("lat", "40.779248"));
        longitude = Double.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("lng", "-73.963159"));
    }

    //HOST SETTING
    /**
     * With the system property "kamus.host" set (for example http://127.0.0.1:8080), the URL's
     * scheme and host are replaced by it; unset, the URL is returned as it is.
     */
    public static String hostUrl(String url) {
        String host = System.getProperty("kamus.host");
        // The pattern needs a lowercase scheme. It replaces everything up to the first slash after
        // "://", including any port, so the path and query stay.
        return host == null ? url : url.replaceFirst("^[a-z]+://[^/]+", host);
    }

    //SAVE LOCATION
    public void saveLocation(String lat, String lng) {
        // Strings are saved as given and are parsed by get_location the next time an AppUtils is
        // constructed.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("lat", lat);
        editor.putString("lng", lng);
        editor.apply();
    }

}
