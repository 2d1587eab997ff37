package com.melvinor.kamusmandarin.ui.offline;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.melvinor.kamusmandarin.R;

import com.melvinor.kamusmandarin.adapter.EntryAdapter;
import com.melvinor.kamusmandarin.model.WordEntry;
import app.dictionary.core.ui.offline.EntryClickListener;
import app.dictionary.core.ui.offline.LetterSelectListener;
import app.dictionary.core.ui.offline.SearchClickListener;
import app.dictionary.core.ui.offline.SourceClickListener;
import app.shared.helper.ads.AdHelper;
import com.melvinor.kamusmandarin.util.AppUtils;
import com.melvinor.kamusmandarin.util.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lists dictionary entries that begin with a chosen letter, fifty rows per query, and appends the
 * next fifty when the list is scrolled to the bottom.
 */
public class Fragment_kata extends Fragment {

    public Activity activity;
    public EntryAdapter adapter;
    public ListView listView;
    public TextView abjadLabel;
    public Button sourceButton,resultButton;
    public CardView abjadCard;
    public ImageView searchButton;
    public DatabaseHelper dbHelper;
    public ArrayList<WordEntry> TBentries = new ArrayList<WordEntry>();
    public WordEntry entry;
    public String[] alphabet = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    public String currentLetter = "A";
    public Boolean loading = false; //When loading more items on scroll. We don't want the user to hit the bottom and trigger the event multiple times.
    //Paging
    public int selectedPosition,offset = 0; //Start our offset at zero
    public AppUtils shareHelper;
    public AdHelper adHelper;
    public String selectedWord,selectedMeaning,selectedExample,selectedId,languageMode = "en";
    public RelativeLayout noResultLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offlines, container, false);
        shareHelper = new AppUtils(activity);
        dbHelper = new DatabaseHelper(activity);
        adHelper = new AdHelper(activity);

        adapter = new EntryAdapter(getContext(), TBentries);
        getResources().getStringArray(R.array.trans_lng);
        listView = view.findViewById(R.id.list_viewx);
        abjadLabel = view.findViewById(R.id.txt_abj);
        abjadCard = view.findViewById(R.id.btn_abj);
        sourceButton = view.findViewById(R.id.btn_sumber_a);
        resultButton = view.findViewById(R.id.btn_result_a);
        searchButton = view.findViewById(R.id.btn_cari);
        CardView testLay = view.findViewById(R.id.view4);


        noResultLayout = view.findViewById(R.id.rel_no_found);

        abjadCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show the alphabet dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("")
                        .setItems(alphabet, new LetterSelectListener(Fragment_kata.this));

                // Create the AlertDialog object
                builder.create();
                builder.show();
            }
        });


        listView.setAdapter(adapter);

        //Ambil bahasa yang dipilih
        if(shareHelper.getLanguage()==0){
            // Query the database using the current letter
            languageMode = "zh-CN-id";
            sourceButton.setText("Mandarin");
            resultButton.setText("Indonesia");
            queryByPinyin(currentLetter);
        }else{
            // Query the database using the current letter
            languageMode = "id-zh-CN";
            sourceButton.setText("Indonesia");
            resultButton.setText("Mandarin");
            queryByIndonesian(currentLetter);
        }


        listView.setOnItemClickListener(new EntryClickListener(Fragment_kata.this));
        // Setup listener for scroll state
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //Listening For Reaching Bottom
                if (firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount!=0)
                {
                    if(loading == false) //Ensure you only do it if not loading
                    {
                        loading = true; //Update our loading flag
                        // The offset is advanced before the query runs. Offset 0 reads rows 1 to
                        // 50, and offset 50 reads rows 51 to 100.
                        offset=offset+50; //Increase our offset by how many total results we wanted

                        if(languageMode.equals("zh-CN-id")){ //Query the database
                            // Query the database using the current letter
                            queryByPinyin(currentLetter);
                        }else{
                            // Query the database using the current letter
                            queryByIndonesian(currentLetter);
                        }
                    }
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }
        });


        searchButton.setOnClickListener(new SearchClickListener(Fragment_kata.this));

        sourceButton.setOnClickListener(new SourceClickListener(Fragment_kata.this));

        listView.setOnCreateContextMenuListener(Fragment_kata.this);

        adHelper.loadAd(view);

        return view;
    }

    // Query the database using the current letter
    public void queryByPinyin(final  String letters) {
        //Create a query with the LIMIT parameter included using 50 record per page max
        String kueri = "Select * from tb_mandarin where pinyin like ? ORDER BY `pinyin` ASC LIMIT "+offset+" , "+50;

        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor c = db.rawQuery(kueri, new String[]{letters + "%"});

        // Check if cursor has anything in it. getCount() == 0 = empty
        if(c == null || c.getCount() == 0) {
            c.close();
            if (TBentries.isEmpty()) noResultLayout.setVisibility(View.VISIBLE);
            dbHelper.openDatabase().close();
            return; // loading stays set, so a scroll past the last page queries no further
        } else {
            c.moveToFirst();
            do {
                entry = new WordEntry();
                // Column positions depend on the table's column order under "select *". In this
                // mode line1 comes from column 1, line3 from 2 and line2 from 3.
                entry.id = c.getString(0);
                entry.line1 = c.getString(1);
                entry.line2 = c.getString(3);
                entry.line3 = c.getString(2);

                // Rows are appended and the list is never cleared here, so every page adds to what
                // is already shown.
                TBentries.add(entry);

                adapter.notifyDataSetChanged();
                noResultLayout.setVisibility(View.GONE);
            } while(c.moveToNext());
            c.close();
        }
        dbHelper.openDatabase().close();
        Log.d("JaneDoe", "query: "+kueri);
        // The flag is cleared once rows came back, so the next scroll to the bottom can load
        // again.
        loading=false; //Reset our loading flag
    }

    // Query the database using the current letter
    public void queryByIndonesian(final String letters) {
        //Create a query with the LIMIT parameter included using 50 record per page max
        String kueri = "Select * from tb_mandarin where ind like ? ORDER BY `ind` ASC LIMIT "+offset+" , "+50;
        SQLiteDatabase db = dbHelper.openDatabase();
        Cursor c = db.rawQuery(kueri, new String[]{letters + "%"});

        // Check if cursor has anything in it. getCount() == 0 = empty
        if(c == null || c.getCount() == 0) {
            c.close();
            if (TBentries.isEmpty()) noResultLayout.setVisibility(View.VISIBLE);
            dbHelper.openDatabase().close();
            return; // loading stays set, so a scroll past the last page queries no further
        } else {
            c.moveToFirst();
            do {
                noResultLayout.setVisibility(View.GONE);
                entry = new WordEntry();
                entry.id = c.getString(0);
                // In this mode line1 and line2 are read from columns 2 and 1, the reverse of
                // queryByPinyin.
                entry.line1 = c.getString(2);
                entry.line2 = c.getString(1);
                entry.line3 = c.getString(3);

                TBentries.add(entry);
                adapter.notifyDataSetChanged();
            } while(c.moveToNext());
            c.close();
        }
        dbHelper.openDatabase().close();
        Log.d("Acme", "query: "+kueri);
        loading=false; //Reset our loading flag
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null unless the fragment is attached to an Activity. onCreateView passes
        // it to the helpers and dialogs.
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId() == R.id.list_viewx){
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // A long press opens the menu without the tap handler, so the pressed row is taken
            // here; a tap then overwrites these fields with the tapped row.
            if (info != null) {
                selectedId = TBentries.get(info.position).id;
                selectedWord = TBentries.get(info.position).line1;
                selectedMeaning = TBentries.get(info.position).line2;
                selectedExample = TBentries.get(info.position).line3;
            }
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i<menuItems.length; i++) {
                // Each item id equals its index in R.array.menu. onContextItemSelected treats 0 as
                // share, 1 as copy and any other id as favourite, so the array order must match.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()){
            case 1:
                // The selected* fields hold the tapped or long-pressed row.
                shareHelper.copyToClipboard(selectedWord+"\n\n"+selectedMeaning+"\n\n"+selectedExample);
                break;
            case 0:
                shareHelper.shareBookmark(selectedWord,selectedMeaning,selectedExample);
                break;
            default:
                // Mark the selected entry as a favourite
                if(languageMode.equals("en")){
                    dbHelper.database = dbHelper.openDatabase();
                    // selectedId is bound as a parameter, not concatenated into the SQL.
                    String query = "Update tb_mandarin set fav='1' where _id=? ";
                    dbHelper.database.rawQuery(query, new String[]{selectedId}).close();
                    dbHelper.database.execSQL(query, new Object[]{selectedId});
                    dbHelper.database.close();
                    Log.d("SQL", query);
                }else{
                    dbHelper.database = dbHelper.openDatabase();
                    String query = "Update tb_mandarin set fav='1' where _id=? ";
                    dbHelper.database.execSQL(query, new Object[]{selectedId});
                    dbHelper.database.close();
                    Log.d("SQL", query);
                }
                Toast.makeText(getContext(), R.string.add_bookmark, Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the item as handled for every id.
        return true;
    }
}
