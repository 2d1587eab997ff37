/*
 * Lists dictionary rows from the tb_mandarin table whose pinyin or ind column starts with a chosen
 * letter, loading 50 rows at a time. A context menu lets the user share, copy or bookmark a row.
 * The stored language choice sets the mode: 0 gives "en" and queries by pinyin, and any other
 * value gives "id" and queries by ind. Query results are appended to items, the same list the
 * adapter holds, and a letter or language change clears items, resets offset and reloads from the
 * first page. Scrolling to the end raises offset and appends the next page.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class WordFragment extends Fragment {

    TextView langLabel, abjadLabel;
    CardView langCard, abjadCard;
    DatabaseHelper dbHelper;
    ListView wordList;
    AppUtils appUtils;
    EntryAdapter adapter;
    /**
     * This list is shared with the adapter built in onCreate, so queries add rows here and then
     * notify the adapter.
     */
    ArrayList<WordEntry> items = new ArrayList<WordEntry>();
    WordEntry currentItem;
    String[] languages, alphabet = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O",
    "P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * The selected fields hold the last tapped or long-pressed row and are read by
     * onContextItemSelected. currentLetter is the prefix both queries match.
     */
    String selectedWord, selectedPinyin, selectedExample, selectedMeaning, currentLetter = "A";
    /**
     * The mode tag is "en" for pinyin order and "id" for ind order. It picks which query runs on
     * scroll and which favourite method a bookmark uses.
     */
    String language = "en";
    int selectedIndex;
    /**
     * loading blocks overlapping page loads. offset is the row index where the next page starts,
     * taking the values 0, 50, 100 and so on.
     */
    Boolean loading = false;
    int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_kata, container, false);
        appUtils = new AppUtils(getActivity());
        languages = getResources().getStringArray(R.array.trans_lng);

        langLabel = (TextView) view.findViewById(R.id.txt_trans);
        wordList = (ListView) view.findViewById(R.id.list_word);
        langCard = (CardView) view.findViewById(R.id.btn_lng);
        abjadLabel = (TextView) view.findViewById(R.id.txt_abj);
        abjadCard = (CardView) view.findViewById(R.id.btn_abj);

        langCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        abjadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlphabetDialog();
            }
        });

        // adapter already exists here because onCreate runs before onCreateView in the fragment
        // lifecycle.
        wordList.setAdapter(adapter);

        // The first page loads for letter A in the stored mode.
        langLabel.setText(languages[appUtils.getLanguage()]);
        if(appUtils.getLanguage() == 0){
            language = "en";
            queryByPinyin(currentLetter);
        }else{
            language = "id";
            queryByIndonesian(currentLetter);
        }

        wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapaterView, View view,int index, long arg3) {
                // The menu opens before the selected fields are set. Its items act only when
                // chosen later, and by then the fields hold this row.
                getActivity().openContextMenu(wordList);
                selectedWord = items.get(index).getWord();
                selectedPinyin = items.get(index).getPinyin();
                selectedMeaning = items.get(index).getMeaning();
                selectedExample = items.get(index).getExample();
                logContentSelection(selectedPinyin);
            }
        });

        wordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Loads the next page of 50 entries once the end of the list is reached
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // For example, with 50 rows loaded, a first visible row of 42 and 8 visible rows,
                // 42 + 8 equals 50, so offset becomes 50 and rows 51 to 100 load. The
                // totalItemCount check keeps an empty list from triggering a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !loading) {
                    loading = true;
                    offset = offset + 50;
                    if(language.equals("en")){
                        queryByPinyin(currentLetter);
                    }else{
                        queryByIndonesian(currentLetter);
                    }

                }
            }
        });

        registerForContextMenu(wordList);
        trackScreen();
        return view;
    }

    public void showAlphabetDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("")
                .setItems(alphabet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                        // Clearing items, reattaching the adapter and setting offset to 0 before
                        // the query makes the list show only the new letter, starting from its
                        // first row. The mode is read again from the stored choice.
                        items.clear();
                        if (appUtils.getLanguage() == 0){
                            language = "en";
                            items.clear();
                            wordList.setAdapter(adapter);
                            currentLetter = alphabet[selectedIndex];
                            offset = 0;
                            queryByPinyin(currentLetter);
                        }else{
                            language = "id";
                            items.clear();
                            wordList.setAdapter(adapter);
                            currentLetter = alphabet[selectedIndex];
                            offset = 0;
                            queryByIndonesian(currentLetter);
                        }
                        abjadLabel.setText(currentLetter);
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database helper and the adapter are created once per fragment instance, before any
        // view exists.
        dbHelper = new DatabaseHelper(getActivity());
        adapter = new EntryAdapter(getActivity(), items);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        if (v.getId() == R.id.list_word) {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // A long press opens the menu without the tap handler, so the pressed row is taken
            // here; a tap then overwrites these fields with the tapped row.
            if (info != null) {
                selectedWord = items.get(info.position).getWord();
                selectedPinyin = items.get(info.position).getPinyin();
                selectedMeaning = items.get(info.position).getMeaning();
                selectedExample = items.get(info.position).getExample();
            }
            // Menu item ids are the positions in the menu array: 0 shares, 1 copies, and any other
            // id bookmarks, matching onContextItemSelected.
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem
                .getMenuInfo();
        int menuItemIndex = menuItem.getItemId();
        if (menuItemIndex == 0) {
            appUtils.shareBookmark(selectedPinyin, selectedMeaning, selectedExample);
        } else if (menuItemIndex == 1) {
            appUtils.copyToClipboard(selectedPinyin + "\n\n" + selectedMeaning + "\n\n" + selectedExample);
        } else {
            // "en" mode bookmarks selectedWord with addFavorite, and the other mode uses
            // addFavoriteWithoutQuery.
            if(language.equals("en")){
                dbHelper.addFavorite(selectedWord);
            }else{
                dbHelper.addFavoriteWithoutQuery(selectedWord);
            }
            Toast.makeText(getActivity(), R.string.add_bookmark, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public void queryByIndonesian(String param) {
        // LIMIT offset, 50 is SQLite's skip-then-count form, so offset 100 returns rows 101 to 150
        // in ind order. The letter is bound as a prefix pattern, so "B" becomes "B%".
        String query = "Select * from tb_mandarin where ind like ? ORDER BY `ind` ASC LIMIT "+ offset + " , 50";
        Cursor cursor;
        cursor = dbHelper.openDatabase().rawQuery(query, new String[]{param + "%"});
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            do {
                currentItem = new WordEntry();
                // Columns are read by position from Select *. This query maps column 1 to meaning,
                // 2 to pinyin and 3 to example.
                currentItem.setWord(cursor.getString(0));
                currentItem.setPinyin(cursor.getString(2));
                currentItem.setMeaning(cursor.getString(1));
                currentItem.setExample(cursor.getString(3));
                this.items.add(currentItem);
                adapter.notifyDataSetChanged();
            }
            while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            dbHelper.openDatabase().close();
            return; // loading stays set, so a scroll past the last page queries no further
        }
        // The database is closed after each page, and the next query calls openDatabase again.
        dbHelper.openDatabase().close();
        Log.d("AppTag", "query: " + query);
        // loading is cleared only after a non-empty page, which lets the next scroll to the end
        // load more rows.
        loading = false;
    }

    public void queryByPinyin(String param) {
        // This uses the same paging and prefix pattern as queryByIndonesian, but matches and
        // orders by the pinyin column.
        String query = "Select * from tb_mandarin where pinyin like ? ORDER BY `pinyin` ASC LIMIT "+ offset + " , 50";

        Cursor cursor;
        cursor = dbHelper.openDatabase().rawQuery(query, new String[]{param + "%"});
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            do {
                currentItem = new WordEntry();
                // Here column 1 goes to pinyin, 2 to example and 3 to meaning, a different mapping
                // from queryByIndonesian.
                currentItem.setWord(cursor.getString(0));
                currentItem.setPinyin(cursor.getString(1));
                currentItem.setMeaning(cursor.getString(3));
                currentItem.setExample(cursor.getString(2));
                this.items.add(currentItem);
                adapter.notifyDataSetChanged();
            }
            while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
            dbHelper.openDatabase().close();
            return; // loading stays set, so a scroll past the last page queries no further
        }
        dbHelper.openDatabase().close();
        Log.d("DevTag", "query: " + query);
        loading = false;
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("")
                .setItems(R.array.trans_lng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int bid) {
                        // The choice is saved, the mode switched, and the current letter reloaded
                        // from its first page; the letter itself is kept.
                        langLabel.setText(languages[bid]);
                        appUtils.saveLanguage(bid);
                        if(bid == 0){
                            language = "en";
                                offset = 0;
                                items.clear();
                                wordList.setAdapter(adapter);
                                queryByPinyin(currentLetter);
                        }else{
                            language = "id";
                                offset = 0;
                                items.clear();
                                wordList.setAdapter(adapter);
                                queryByIndonesian(currentLetter);
                        }

                    }
                });
        builder.create();
        builder.show();
    }

    public void trackScreen(){
        // Sends one screen-view hit to the application's analytics tracker, with advertising-id
        // collection turned on first.
        Tracker t = ((MyApplication) getActivity().getApplication()).getTracker();
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Fragment Word");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void logContentSelection(String item){
        // Logs a select_content event carrying the tapped row's pinyin.
        com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item);
        bundle.putString("content_type", "List Line1");
        firebaseAnalytics.logEvent("select_content", bundle);
    }
}
