/*
 * Lists the words whose fav column is '1' in tb_mandarin, in one of two column orders chosen by
 * the language setting that AppUtils stores. onCreateView builds the adapter over dataList, fills
 * it through loadBookmarks or loadBookmarksAlt and labels the two buttons. Either button opens a
 * dialog that saves a new setting, clears the list and reloads it. Tapping or long-pressing a row
 * opens a context menu and copies that row's id and three lines into fields, which
 * onContextItemSelected then shares, copies, or uses to clear the bookmark before reloading.
 */
package com.melvinor.kamusmandarin.ui.bookmark

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.melvinor.kamusmandarin.R

import com.melvinor.kamusmandarin.util.AppUtils
import com.melvinor.kamusmandarin.util.DatabaseHelper
import com.melvinor.kamusmandarin.adapter.EntryAdapter
import com.melvinor.kamusmandarin.model.WordEntry

class BookmarkFragment : Fragment(){

    lateinit var util: AppUtils
    private lateinit var root: View
    private lateinit var listView: ListView
    /**
     * Reused reference only; each loader assigns a fresh WordEntry per row, so entries added to
     * dataList are distinct objects.
     */
    private lateinit var entitas_word: WordEntry
    private lateinit var adapter: EntryAdapter
    /**
     * Set to "zh-CN-id" or "id-zh-CN" by the view and the dialog, and to "en" or "id" after a
     * delete; within this class it is read only by the comparison with "en" in
     * onContextItemSelected.
     */
    var language: String = " "
    private lateinit var db: DatabaseHelper
    /**
     * Backs the adapter, so an index here equals a list position; the tap handler and
     * onCreateContextMenu index into it directly.
     */
    private var dataList = ArrayList<WordEntry>()
    /**
     * The current selection, written by a tap or long press and read by onContextItemSelected.
     */
    private var wordId: String = ""
    private var firstLine: String = ""
    private var secondLine: String = ""
    private var thirdLine: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        root = inflater.inflate(R.layout.fragment_bookmark, container, false)
        util = AppUtils(activity as Activity)
        db = DatabaseHelper(activity as Activity)
        // The adapter holds this same dataList object, so rows appended by the loaders appear once
        // notifyDataSetChanged is called.
        adapter = EntryAdapter(activity, dataList)
        // The fragment and its dataList outlive a recreated view; the loaders below append.
        dataList.clear()

        // A saved setting of 0 picks mode 0 with Mandarin as the source label; any other value
        // picks mode 1 with the labels swapped.
        if (util.getLanguage() == 0){
            loadBookmarks()
            language = "zh-CN-id"
            root.findViewById<Button>(R.id.btn_sumber_a).text = "Mandarin"
            root.findViewById<Button>(R.id.btn_result_a).text = "Indonesia"
        }else{
            loadBookmarksAlt()
            language = "id-zh-CN"
            root.findViewById<Button>(R.id.btn_sumber_a).text = "Indonesia"
            root.findViewById<Button>(R.id.btn_result_a).text = "Mandarin"
        }

        // Both buttons get listeners that open the same language dialog; only the stored button
        // number differs.
        root.findViewById<Button>(R.id.btn_result_a).setOnClickListener(ButtonClickListener(0,this))
        root.findViewById<Button>(R.id.btn_sumber_a).setOnClickListener(ButtonClickListener(1,this))

        listView = root.findViewById<View>(R.id.list_viewx) as ListView
        listView.adapter = adapter

        // A tap opens the context menu and remembers the tapped word for the menu actions
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            activity!!.openContextMenu(listView)
            wordId = dataList[position].id
            firstLine = dataList[position].line1
            secondLine = dataList[position].line2
            thirdLine = dataList[position].line3
        }
        listView.setOnCreateContextMenuListener(this)
        return root
    }

    private fun showLanguageDialog() {
        val mBuilder = AlertDialog.Builder(activity as Activity)
        mBuilder.setTitle("")
        // which is the index of the chosen entry in trans_lng; 0 selects mode 0 and every other
        // index mode 1. Saving it first means a later delete, which rereads getLanguage, reloads
        // in the same mode.
        mBuilder.setItems(R.array.trans_lng) { dialogInterface, which ->
            util.saveLanguage(which)

            dataList.clear()
            listView.adapter = adapter
            if (which == 0){
                language = "zh-CN-id"
                loadBookmarks()
                root.findViewById<Button>(R.id.btn_sumber_a).text = "Mandarin"
                root.findViewById<Button>(R.id.btn_result_a).text = "Indonesia"
            }else{
                language = "id-zh-CN"
                loadBookmarksAlt()
                root.findViewById<Button>(R.id.btn_sumber_a).text = "Indonesia"
                root.findViewById<Button>(R.id.btn_result_a).text = "Mandarin"
            }
        }
        mBuilder.create()
        mBuilder.show()
    }

    // Loads the bookmarked words in the column order of translation mode 0
    private fun loadBookmarks() {
        // Columns are read by position in the SELECT * result. For a row (id, a, b, c) mode 0
        // gives line1 = a, line2 = c, line3 = b, while loadBookmarksAlt gives b, a, c.
        val cursor:Cursor = db.openDatabase().rawQuery("Select * from tb_mandarin where fav='1'", null)
        // No bookmarks: show the bookmarkEmpty layout, which the non-empty branch hides again.
        if (cursor.count == 0){
            cursor.close()
            db.openDatabase().close()
            root.findViewById<RelativeLayout>(R.id.bookmarkEmpty).visibility = View.VISIBLE
        }else{
            root.findViewById<RelativeLayout>(R.id.bookmarkEmpty).visibility = View.GONE
            cursor.moveToFirst()
            do {
                entitas_word = WordEntry()
                entitas_word.id = cursor.getString(0)
                entitas_word.line1 = cursor.getString(1)
                entitas_word.line2 = cursor.getString(3)
                entitas_word.line3 = cursor.getString(2)
                dataList.add(entitas_word)
                // Called after every row, so the adapter is told of the change once per appended
                // word.
                adapter.notifyDataSetChanged()
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.openDatabase().close()
        Log.d("AlexR", "query: Select * from tb_mandarin where fav='1'")
    }

    // Loads the bookmarked words in the column order of translation mode 1
    private fun loadBookmarksAlt() {
        val cursor: Cursor? = db.openDatabase().rawQuery("Select * from tb_mandarin where fav='1'", null)
        // Same query and flow as loadBookmarks, with a null check on the cursor and the other
        // column order.
        if (cursor != null && cursor.count!=0){
            root.findViewById<RelativeLayout>(R.id.bookmarkEmpty).visibility = View.GONE
            cursor.moveToFirst()
            do {
                entitas_word = WordEntry()
                entitas_word.id = cursor.getString(0)
                entitas_word.line1 = cursor.getString(2)
                entitas_word.line2 = cursor.getString(1)
                entitas_word.line3 = cursor.getString(3)
                dataList.add(entitas_word)
                adapter.notifyDataSetChanged()
            } while (cursor.moveToNext())
        }else{
            cursor!!.close()
            db.openDatabase().close()
            root.findViewById<RelativeLayout>(R.id.bookmarkEmpty).visibility = View.VISIBLE
        }

        cursor.close()
        db.openDatabase().close()
        Log.d("AlexR", "query: Select * from tb_mandarin where fav='1'")
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.list_viewx) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            // A long press opens the menu without the tap handler, so the pressed word is taken
            // here; a tap then overwrites it with the tapped word.
            wordId = dataList[info.position].id
            firstLine = dataList[info.position].line1
            secondLine = dataList[info.position].line2
            thirdLine = dataList[info.position].line3
            // Each menu item gets its index in book_menu as both id and order, so
            // onContextItemSelected's 0, 1 and other ids follow that array's order.
            val menuItems = resources.getStringArray(R.array.book_menu)
            for (i in menuItems.indices) {
                menu.add(Menu.NONE, i, i, menuItems[i])
            }
        }
    }

    /**
     * button 0 and button 1 both open the language dialog, and any other value throws
     * NullPointerException.
     */
    internal class ButtonClickListener(private val button: Int, private val fragment: BookmarkFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            when (button) {
                0 -> fragment.showLanguageDialog()
                1 -> fragment.showLanguageDialog()
                else -> throw NullPointerException()
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Item 0 shares the three stored lines; item 1 copies them joined by blank lines, e.g.
            // "a\n\nb\n\nc".
            0 -> util.shareBookmark(firstLine, secondLine, thirdLine)
            1 -> util.copyToClipboard(
                firstLine + "\n\n" + secondLine + "\n\n" + thirdLine
            )
            else -> {
                if (language == "en"){
                    db.database = db.openDatabase()
                    // Setting fav to '0' for the stored wordId removes the word from the fav='1'
                    // query that the reload below runs.
                    val query = "Update tb_mandarin set fav='0' where _id='" + wordId + "' "
                    db.database.execSQL(query)
                    db.database.close()
                    Log.d("SQL", query)
                }else{
                    db.database = db.openDatabase()
                    val query = "Update tb_mandarin set fav='0' where _id='" + wordId + "' "
                    db.database.execSQL(query)
                    db.database.close()
                    Log.d("SQL", query)
                }
                // The list is emptied before reloading, since both loaders only append; without it
                // the remaining words would appear twice.
                dataList.clear()

                // The reload mode follows the saved setting, so the list keeps the column order it
                // had before the delete.
                if (util.getLanguage() == 0){
                    language = "en"
                    loadBookmarks()
                }else{
                    language = "id"
                    loadBookmarksAlt()
                }
                Toast.makeText(activity, R.string.del_bookmark, Toast.LENGTH_SHORT).show()
            } // delete bookmark
        }
        // true for every item, marking the selection as handled here.
        return true
    }
}
