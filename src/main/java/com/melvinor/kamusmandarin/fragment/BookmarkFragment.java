/*
 * Shows the dictionary rows flagged as favourites (fav='1' in tb_mandarin) in a list, and lets the
 * user share, copy or unflag one of them, unflag all of them, or switch the language that decides
 * how each row's columns are mapped. The entries live in the contents list, which the adapter
 * built in onCreate displays. Each load method only appends to that list, so the reload paths
 * clear it first and then call updateEmptyState to switch between the list card and the
 * empty-state text. A tap or long press stores the chosen row's id, title, meaning and note in
 * fields, and the context menu handler later reads them. The saved language index from AppUtils
 * picks the loader when the view is created and again after a single deletion.
 */
package com.melvinor.kamusmandarin.fragment;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.kamusmandarin.MyApplication;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.adapter.EntryAdapter;
import com.melvinor.kamusmandarin.model.WordEntry;
import com.melvinor.kamusmandarin.util.AppUtils;
import com.melvinor.kamusmandarin.util.DatabaseHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment {
    ListView listView;
    DatabaseHelper dbHelper;
    /**
     * These hold the values of the chosen row. The tap handler or onCreateContextMenu writes them,
     * and onContextItemSelected reads them; id is the row's _id that is passed to the unflag
     * methods.
     */
    String title, meaning, note, id;
    AppUtils appUtils;
    WordEntry entry;
    EntryAdapter adapter;
    /**
     * Display names read from R.array.trans_lng. The saved language index picks one for txtTrans:
     * index 0 goes with the "en" loader and any other index with the "id" loader.
     */
    String[] langs;
    TextView txtTrans,txtEmpty;
    CardView btnLang,cardList;
    /**
     * This list is shared with the adapter created in onCreate. The loaders only append to it, so
     * callers clear it before reloading; otherwise rows would appear twice.
     */
    ArrayList<WordEntry> contents = new ArrayList<WordEntry>();
    Boolean loading = false;
    int lang_index = 0;
    /**
     * Tag of the loader used last, either "en" or "id". onContextItemSelected reads it to choose
     * which unflag call to make.
     */
    String lng="en";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);
        appUtils = new AppUtils(getActivity());
        setHasOptionsMenu(true);
        langs = getResources().getStringArray(R.array.trans_lng);
        txtTrans = (TextView) rootView.findViewById(R.id.txt_trans);
        listView = (ListView) rootView.findViewById(R.id.list_word);
        cardList = (CardView) rootView.findViewById(R.id.card_list);
        btnLang = (CardView) rootView.findViewById(R.id.btn_lng);
        txtEmpty = (TextView) rootView.findViewById(R.id.txt_kosong);
        btnLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
        // The adapter already exists because onCreate runs before onCreateView. It is attached
        // before loading, so notifyDataSetChanged in the loaders refreshes the visible list.
        listView.setAdapter(adapter);
        // getLanguage returns 0 when nothing has been saved, so a first run shows langs[0] and
        // loads with the English column mapping.
        txtTrans.setText(langs[appUtils.getLanguage()]);
        if (appUtils.getLanguage() == 0) {
            lng="en";
            loadFavoritesEnglish();
        } else {
            lng="id";
            loadFavoritesIndonesian();
        }
        updateEmptyState();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getActivity().openContextMenu(listView);
                // BookmarkFragment.this is needed because the listener's own id parameter shadows
                // the field.
                BookmarkFragment.this.id = contents.get(position).getId();
                title = contents.get(position).getTitle();
                meaning = contents.get(position).getMeaning();
                note = contents.get(position).getNote();
            }
        });
        // Registering the list makes a long press on a row open the menu built by
        // onCreateContextMenu.
        registerForContextMenu(listView);
        trackScreen();
        return rootView;
    }

    /**
     * Reads every favourite row and appends one WordEntry per row: id from column 0, title from
     * column 1, note from column 2 and meaning from column 3, in the table's column order. For
     * example, a row (5, a, b, c) becomes id 5, title a, note b, meaning c.
     */
    public void loadFavoritesEnglish() {
        String str_query = "Select * from tb_mandarin where fav='1'";
        Cursor cursor = dbHelper.openDatabase().rawQuery(str_query, null);
        // With no favourites nothing is appended, so contents stays as the caller left it (empty
        // after a clear) and updateEmptyState shows the empty text.
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            dbHelper.openDatabase().close();
        } else {
            // moveToFirst is needed before the do-while, because the loop reads the current row
            // before it advances. The loop ends when moveToNext returns false after the last row.
            cursor.moveToFirst();
            do {
                entry = new WordEntry();
                entry.setId(cursor.getString(0));
                entry.setTitle(cursor.getString(1));
                entry.setMeaning(cursor.getString(3));
                entry.setNote(cursor.getString(2));
                contents.add(entry);
                adapter.notifyDataSetChanged();
            } while (cursor.moveToNext());
        }
        cursor.close();
        // openDatabase returns the handle the query ran on, so this call closes it, and the next
        // load opens a fresh one.
        dbHelper.openDatabase().close();
        Log.d("JaneDoe", "query: " + str_query);
        loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DatabaseHelper(getActivity());
        adapter = new EntryAdapter(getActivity(), contents);
    }

    //CONTEXT MENU
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu items are added only for the word list.
        if (v.getId() == R.id.list_word) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // A long press opens the menu without the tap handler, so the pressed row is taken
            // here; a tap then overwrites these fields with the tapped row.
            if (info != null) {
                id = contents.get(info.position).getId();
                title = contents.get(info.position).getTitle();
                meaning = contents.get(info.position).getMeaning();
                note = contents.get(info.position).getNote();
            }
            // Each item's id is its index in R.array.book_menu. onContextItemSelected maps 0 to
            // share, 1 to copy and any other index to unflagging.
            String[] menuItems = getResources().getStringArray(R.array.book_menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Share and copy read the fields stored when the row was chosen, not the menu info.
            case 0:
                appUtils.shareBookmark(title, meaning, note);
                break;
            case 1:
                // Joins the three values with blank lines, which is the same text shareBookmark
                // sends.
                appUtils.copyToClipboard(title + "\n\n" + meaning + "\n\n" + note);
                break;
            default:
                // Both branches set fav='0' for the row whose _id was stored when the row was
                // tapped or long-pressed.
                if (lng.equals("en")) {
                    dbHelper.removeFavorite(id);
                } else {
                    dbHelper.removeFavoriteWithoutQuery(id);
                }
                // The unflagged row is removed by clearing the list and reloading every favourite,
                // not by removing one item. The saved language decides the column mapping of the
                // reload.
                contents.clear();
                if (appUtils.getLanguage() == 0) {
                    lng="en";
                    loadFavoritesEnglish();
                } else {
                    lng="id";
                    loadFavoritesIndonesian();
                }
                Toast.makeText(getActivity(), R.string.del_bookmark, Toast.LENGTH_SHORT).show();
                updateEmptyState();
                break;
        }
        // Returns true for every item id, since any id other than 0 or 1 goes to the unflag
        // branch.
        return true;
    }

    /**
     * Runs the same query as loadFavoritesEnglish but maps columns differently: column 2 becomes
     * the title, column 1 the meaning and column 3 the note. A row (5, a, b, c) therefore becomes
     * id 5, title b, meaning a, note c.
     */
    public void loadFavoritesIndonesian() {
        String str_query = "Select * from tb_mandarin where fav='1'";
        Cursor cursor = dbHelper.openDatabase().rawQuery(str_query, null);
        if (cursor == null || cursor.getCount() == 0) {
            cursor.close();
            dbHelper.openDatabase().close();
        } else {
            cursor.moveToFirst();
            do {
                entry = new WordEntry();
                entry.setId(cursor.getString(0));
                entry.setTitle(cursor.getString(2));
                entry.setMeaning(cursor.getString(1));
                entry.setNote(cursor.getString(3));
                contents.add(entry);
                adapter.notifyDataSetChanged();
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.openDatabase().close();
        Log.d("JaneDoe", "query: " + str_query);
        loading = false;
    }

    //LANGUAGE DIALOG
    public void showLanguageDialog() {
        // Lists the names from R.array.trans_lng under an empty title. The handler's which is the
        // tapped index; it is saved, so later views and deletions use the same mapping.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("").setItems(R.array.trans_lng, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                txtTrans.setText(langs[which]);
                appUtils.saveLanguage(which);
                if (which == 0) {
                    lng="en";
                    lang_index = 0;
                    // Clearing before the load keeps rows from the previous mapping from staying
                    // in the list.
                    contents.clear();
                    listView.setAdapter(adapter);
                    loadFavoritesEnglish();
                } else {
                    lng="id";
                    lang_index = 0;
                    contents.clear();
                    listView.setAdapter(adapter);
                    loadFavoritesIndonesian();
                }
                updateEmptyState();
            }
        });
        builder.create();
        builder.show();
    }

    //UPDATE LIST
    public void updateEmptyState() {
        // Called after each load or deletion. An empty contents hides the list card and shows
        // txtEmpty, and one or more rows do the reverse.
        if(contents.size()==0){
            cardList.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        }else{
            cardList.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
    }

    //GOOGLE ANALYTIC
    public void trackScreen() {
        // The tracker supplied by MyApplication sends one screen-view hit named "Fragment
        // Bookmark" each time onCreateView runs.
        MyApplication application = (MyApplication) getActivity().getApplication();
        Tracker t = application.getTracker();
        // Advertising id collection is turned on for this tracker before the screen view is sent.
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Fragment Bookmark");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fav, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the selected-row id field inside this method.
        int id = item.getItemId();
        if (id == R.id.action_searcdel) {
            showDeleteAllDialog();
        }
        // Every item, including delete-all, is passed on to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    //DELETE ALL DIALOG
    public void showDeleteAllDialog() {
        // Delete-all confirmation. setCancelable(false) keeps back presses and outside touches
        // from dismissing it, so only the two buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.del_title);
        builder.setMessage(R.string.del_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Unflags every row in the table, then empties the list and sets the same
                        // views updateEmptyState sets for an empty list, without reloading.
                        dbHelper.removeAllFavorites();
                        contents.clear();
                        adapter.notifyDataSetChanged();
                        cardList.setVisibility(View.GONE);
                        txtEmpty.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
