/*
 * Hosts the main screen: a navigation drawer whose items load the word, bookmark or translate
 * fragment, start sharing or rating actions, or leave the app, logging each choice to Firebase and
 * counting a click. loadFragment stores the wanted position and starts FragmentLoadTask, which
 * waits 350 ms off the UI thread, builds the fragment, then swaps it into the container on the UI
 * thread. At startup the activity also runs the remote-config ad choice and AdsLoadTask, which
 * downloads a JSON array and passes each element's Lat and lng strings to adManager.saveLocation.
 * The back button opens or closes the drawer instead of leaving the screen.
 */
package com.melvinor.kamusmandarin;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.navigation.NavigationView;
import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.melvinor.kamusmandarin.fragment.BookmarkFragment;
import com.melvinor.kamusmandarin.fragment.TranslateFragment;
import com.melvinor.kamusmandarin.fragment.WordFragment;
import com.melvinor.kamusmandarin.util.AppUtils;
import com.melvinor.kamusmandarin.util.DatabaseHelper;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read by FragmentLoadTask when its background step runs, not when loadFragment is called, so
     * the latest position set wins.
     */
    int selectedPosition;
    DrawerLayout drawerLayout;
    com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics;
    DatabaseHelper favoriteDatabase;
    NavigationView navigationView;
    AppUtils adManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        favoriteDatabase = new DatabaseHelper(this);
        adManager = new AppUtils(this);

        // ----- Firebase Remote Config -----
        setupRemoteConfig();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        this.navigationView = ((NavigationView)findViewById(R.id.nav_view));
        this.navigationView.setNavigationItemSelectedListener(this);

        // Checks the first drawer item to match fragment 0, which is loaded next.
        this.navigationView.getMenu().getItem(0).setChecked(true);
        loadFragment(0);

        // Passes an empty String array; downloadAds ignores its arguments but the cast in
        // doInBackground needs a String[].
        new AdsLoadTask().execute(new String[0]);
        Log.d("GETZZ", "GET");
    }

    /**
     * Back never finishes this activity: it closes the drawer if open and opens it otherwise;
     * leaving goes through the exit drawer item.
     */
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean flag;
        // The action_settings item opens the search screen rather than a settings page.
        if (menuItem.getItemId() == R.id.action_settings) {
            flag = true;
            startActivity(new Intent(this, Activity_search.class));
        } else {
            flag = super.onOptionsItemSelected(menuItem);
        }
        return flag;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed and the title logged for every item, including exit.
        drawerLayout.closeDrawer(GravityCompat.START);
        int i = item.getItemId();

        logMenuEvent(item.getTitle().toString());
        adManager.incrementClick();

        if (i == R.id.nav_word) {
            loadFragment(0);
            setTitle(R.string.nav_word);
        } else if (i == R.id.nav_bookmark) {
            loadFragment(1);
            setTitle(R.string.nav_bookmark);
        } else if (i == R.id.nav_translate) {
            loadFragment(2);
            setTitle(R.string.nav_trans);
        } else if (i == R.id.nav_exit) {
            finish();
        } else if (i == R.id.nav_review) {
            adManager.showRateDialog();
        } else if (i == R.id.nav_share) {
            adManager.shareApp();
        } else if (i == R.id.nav_free) {
            // Opens the store's developer page through a VIEW intent.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps")));
        }
        return true;
    }

    public void loadFragment(int position) {
        this.selectedPosition = position;
        new FragmentLoadTask().execute();
    }

    private class FragmentLoadTask
            extends AsyncTask<Object, Object, Object>
    {
        Fragment fragment = null;

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Positions 0, 1 and 2 map to word, bookmark and translate; any other value leaves
         * fragment null.
         */
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(350L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (MainActivity.this.selectedPosition == 0) {
                fragment = new WordFragment();

            } else if (MainActivity.this.selectedPosition == 1) {
                fragment = new BookmarkFragment();

            } else if (MainActivity.this.selectedPosition == 2) {
                fragment = new TranslateFragment();
            }

            return null;
        }

        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the delay, so the fragment swap happens where UI work is
            // allowed.
            MainActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        }

    }

    public void logMenuEvent(String menuTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME, menuTitle);
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.CONTENT_TYPE, "Menu");
        mFirebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void setupRemoteConfig() {
        final com.google.firebase.remoteconfig.FirebaseRemoteConfig config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        config.setConfigSettings(settings);
        config.fetch(3600).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> voidTask) {
                if (voidTask.isSuccessful()) {
                    config.activateFetched();
                    Log.d("R_CONFIG", "SUKSES");

                    String showAds = config.getString("mandarin_native_enabled");
                    if (showAds.equals("1")) {
                        adManager.loadNativeAd();
                    } else {
                        adManager.loadBannerAd();
                    }
                    Log.d("R_CONFIG", "KEY:"+config.getString("mandarin_native_enabled"));



                } else {
                    Log.d("R_CONFIG", "GAGAL");
                }
            }
        });

    }

    /**
     * Raw AsyncTask: doInBackground downloads text and onPostExecute parses it on the UI thread.
     */
    private class AdsLoadTask extends AsyncTask {

        protected Object doInBackground(Object[] params) {
            return downloadAds((String[])params);
        }

        protected void onPostExecute(Object object) {
            parseAds((String) object);
        }

        protected java.lang.String downloadAds(java.lang.String... params) {
            InputStream is = null;
            String result = "";
            try {
                // The address passes through AppUtils.hostUrl first; on any error the result stays
                // "" and closeQuietly also handles a stream that never opened.
                URL url= new URL(AppUtils.hostUrl("https://promo.example/get_ads.php"));
                is=url.openStream();  // throws an IOException
                result = IOUtils.toString(is);
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                IOUtils.closeQuietly(is);
            }
            Log.d("WEB", result);
            return result;
        }

        /**
         * Text that isn't a JSON array, such as "", throws JSONException and saves nothing; a
         * missing Lat or lng key stops the loop at that element.
         */
        protected void parseAds(java.lang.String result) {
            super.onPostExecute(result);
            try {
                JSONArray jsonArray= new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject= new JSONObject(String.valueOf(jsonArray.getJSONObject(i)));
                    adManager.saveLocation(jsonObject.getString("Lat"), jsonObject.getString("lng"));
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }
    }
}
