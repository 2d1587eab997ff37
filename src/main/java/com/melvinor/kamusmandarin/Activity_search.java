/*
 * Runs the dictionary search screen: the search key on the keyboard and the search button both
 * read the typed text, run searchIndonesian, hide the keyboard, log the query to Firebase and
 * count a click with AppUtils. searchIndonesian clears the shared results list and adds rows whose
 * ind column matches, then always calls searchMandarin, which appends rows whose man column
 * matches and shows or hides the not-found text. Tapping or long-pressing a row copies its fields
 * into the activity, and the context menu then shares, copies or bookmarks that entry. At startup
 * the screen also sends a screen view and fetches remote config to choose a native or a banner ad.
 */
package com.melvinor.kamusmandarin;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.kamusmandarin.adapter.EntryAdapter;
import com.melvinor.kamusmandarin.model.WordEntry;
import com.melvinor.kamusmandarin.util.AppUtils;
import com.melvinor.kamusmandarin.util.DatabaseHelper;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class Activity_search extends AppCompatActivity {

    ImageButton searchButton;
    EditText searchInput;
    String searchQuery = "";
    /**
     * Fields of the row last picked from the list; onContextItemSelected reads only these, so they
     * must be set before a menu item is chosen.
     */
    String translation, headword, entryKey, note;
    ListView resultList;
    EntryAdapter resultAdapter;
    /**
     * Backing list shared with resultAdapter; only searchIndonesian clears it, and both searches
     * append to it.
     */
    ArrayList<WordEntry> results = new ArrayList<>();
    WordEntry currentEntry;
    DatabaseHelper favoriteDatabase;
    AppUtils adManager;
    Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.tit_search);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        adManager = new AppUtils(this);
        setupRemoteConfig();

        resultList = (ListView) findViewById(R.id.list_search);
        favoriteDatabase = new DatabaseHelper(this);


        resultAdapter = new EntryAdapter(this, results);
        resultList.setAdapter(resultAdapter);


        searchInput = (EditText) findViewById(R.id.ed_search);
        searchButton = (ImageButton) findViewById(R.id.btn_cari);

        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = searchInput.getText().toString();
                    searchIndonesian();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    logSearch(searchQuery);
                    adManager.incrementClick();
                    handled = true;
                }
                return handled;
            }
        });

        searchButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                searchQuery = searchInput.getText().toString();
                searchIndonesian();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                logSearch(searchQuery);
                adManager.incrementClick();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row opens the menu and copies that row's fields into the activity;
                // onContextItemSelected acts on these fields, not on the menu info. A long press
                // sets them in onCreateContextMenu.
                openContextMenu(resultList);
                entryKey = results.get(i).getEntryKey();
                headword = results.get(i).getHeadword();
                translation = results.get(i).getTranslation();
                note = results.get(i).getNote();
            }
        });
        registerForContextMenu(resultList);

        trackScreen();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the result list builds this menu; when no menu info comes with the call, the fields
        // keep the values onItemClick set.
        if (v.getId()==R.id.list_search) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (info != null) {
                entryKey = results.get(info.position).getEntryKey();
                headword = results.get(info.position).getHeadword();
                translation = results.get(info.position).getTranslation();
                note = results.get(info.position).getNote();
            }
            // Each item's id equals its index in R.array.menu, so the order of that array decides
            // which id onContextItemSelected treats as share, copy or bookmark.
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        // Id 0 shares, id 1 copies, and every other id adds the current entryKey to favorites.
        if (menuItemIndex == 0) {
            adManager.shareBookmark(headword, translation, note);
        } else if (menuItemIndex == 1) {
            // The copied text is headword, translation and note separated by blank lines, e.g.
            // "A\n\nB\n\nC".
            adManager.copyToClipboard(headword+"\n\n"+translation+"\n\n"+note);
        } else {

            // Each favorite insert has its own try, so a failure in the first is logged and the
            // second still runs; the toast shows when either succeeded.
            boolean saved = false;
            try {
                favoriteDatabase.addFavorite(entryKey);
                saved = true;
            } catch (Exception e) {
                Log.e("FAV", e.toString());
            }

            try {
                favoriteDatabase.addFavoriteWithoutQuery(entryKey);
                saved = true;
            } catch (Exception e) {
                Log.e("FAV", e.toString());
            }
            if (saved) Toast.makeText(this, R.string.add_bookmark, Toast.LENGTH_SHORT).show();
        }


        // Returns true for every item, so the menu event is always marked as handled here.
        return true;
    }


    // Cari Indonesia
    public void searchIndonesian() {
        // The query text goes in as a bound argument wrapped in %, so it matches anywhere in the
        // column: "makan" also matches "makanan", and an empty query becomes "%%" and matches
        // every row.
        String query = "Select * from tb_mandarin where ind like ?";
        Cursor favoriteCursor = favoriteDatabase.openDatabase().rawQuery(query, new String[]{"%"+searchQuery+"%"});
        // Cleared only here, before the Indonesian matches, so a search always lists ind matches
        // first and then man matches; a row that matches both columns shows up twice.
        results.clear();

        if (favoriteCursor != null && favoriteCursor.getCount() != 0) {
            favoriteCursor.moveToFirst();
            do {
                currentEntry = new WordEntry();
                // Column order here is key 0, translation 1, headword 2, note 3, while
                // searchMandarin reads headword 1, note 2, translation 3; a change to the table
                // layout must update both methods.
                currentEntry.setEntryKey(favoriteCursor.getString(0));
                currentEntry.setHeadword(favoriteCursor.getString(2));
                currentEntry.setTranslation(favoriteCursor.getString(1));
                currentEntry.setNote(favoriteCursor.getString(3));
                results.add(currentEntry);
                resultAdapter.notifyDataSetChanged();
            } while (favoriteCursor.moveToNext());
            favoriteCursor.close();
            favoriteDatabase.openDatabase().close();
            Log.d("QueryLog", "query: "+query);

        } else {
            assert favoriteCursor != null;
            favoriteCursor.close();
            favoriteDatabase.openDatabase().close();
        }

        // Always chained at the end, so callers run only searchIndonesian to get both searches and
        // the not-found state.
        searchMandarin();

    }



    // Cari Mandarin
    public void searchMandarin() {
        String query = "Select * from tb_mandarin where man like ?";
        Cursor favoriteCursor = favoriteDatabase.openDatabase().rawQuery(query, new String[]{"%"+searchQuery+"%"});

        if (favoriteCursor != null && favoriteCursor.getCount() != 0) {
            favoriteCursor.moveToFirst();
            do {
                currentEntry = new WordEntry();
                currentEntry.setEntryKey(favoriteCursor.getString(0));
                currentEntry.setHeadword(favoriteCursor.getString(1));
                currentEntry.setTranslation(favoriteCursor.getString(3));
                currentEntry.setNote(favoriteCursor.getString(2));
                results.add(currentEntry);
                resultAdapter.notifyDataSetChanged();
            } while (favoriteCursor.moveToNext());
            favoriteCursor.close();
            favoriteDatabase.openDatabase().close();
            Log.d("QueryLog", "query: "+query);

        } else {
            favoriteCursor.close();
            favoriteDatabase.openDatabase().close();
        }

        // Setting the adapter again makes the list redraw with the combined results.
        resultList.setAdapter(resultAdapter);

        // The not-found text shows only when neither search added a row.
        if (results.size() == 0) {
            TextView textView = (TextView) findViewById(R.id.txt_not_found);
            textView.setVisibility(View.VISIBLE);
        } else {
            TextView textView = (TextView) findViewById(R.id.txt_not_found);
            textView.setVisibility(View.GONE);
        }

    } // searchMandarin


    /**
     * Sends a screen view named "Hal Search" through the app-wide tracker; the cast needs the
     * application class to be MyApplication.
     */
    public void trackScreen() {
        // Get tracker.
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Hal Search");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Logs an event
    public void logSearch(String query) {
        com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME, query);
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.CONTENT_TYPE, "Search");

        mFirebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // Firebase Remote Config
    public void setupRemoteConfig() {
        // Fetches with a cache expiration of 3600 seconds; the listener is bound to this activity,
        // so it runs only while the activity is active.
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
                    // Exactly "1" loads a native ad and any other value loads a banner; if the
                    // fetch fails, no ad is loaded.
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
}
