/*
 * Runs an offline dictionary search screen. The user types a single word and the app runs a prefix
 * LIKE query on the local tb_mandarin table, using the man column when the source language is
 * Mandarin and the ind column otherwise. Each match becomes an inflated row in list_cari_offline,
 * with one ad view mixed into the results. The language field, set in onCreate from AppUtils and
 * changed by showLanguageDialog, is what the keyboard action and ClickHandler read to pick the
 * column. Input containing a space is refused with a snackbar, and a non-cancelable info dialog
 * appears while the alert_offline preference is 0.
 */
package com.melvinor.kamusmandarin

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import app.shared.helper.ads.AdHelper
import com.melvinor.kamusmandarin.util.AppUtils
import com.melvinor.kamusmandarin.util.DatabaseHelper
import kamus.app.common.OfflineAlertListener

import com.google.android.material.snackbar.Snackbar

class ActivityPencarian : AppCompatActivity() {
    /**
     * Holds the results container and is set first in onCreate. It is the snackbar anchor and the
     * parent passed to inflate, so row layout params resolve against it, and it must be set before
     * any search or snackbar runs.
     */
    lateinit var listGroup: ViewGroup
    /**
     * Called whenever the input contains a space, from both the keyboard action and the search
     * button. Its OK action uses the shared no-op listener, so tapping it only dismisses the
     * snackbar.
     */
    fun showSnackbar() {
        Snackbar.make(listGroup, "Maaf, pencarian offline hanya mendukung pencarian kata saja", Snackbar.LENGTH_LONG)
            .setAction("OK", ClickNoOp.instance).show()
    }


    lateinit var db: DatabaseHelper
    lateinit var ads: AdHelper
    lateinit var util: AppUtils
    /**
     * Holds "zh-CN" when the source is Mandarin, which makes searches use the man column, and "id"
     * otherwise, which uses the ind column. It stays empty until onCreate assigns it.
     */
    var language: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pencarian)

        //init
        listGroup = findViewById(R.id.list_cari_offline)
        db = DatabaseHelper(this)
        ads = AdHelper(this)
        util = AppUtils(this)

        util.incrementClick()
        findViewById<EditText>(R.id.txt_input).requestFocus()
        // Focus goes to the input and the keyboard is requested visible, so the user can type as
        // soon as the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // A stored value of 0 means Mandarin as the source, and any other value means Indonesian.
        // This mapping must stay the same as the one in showLanguageDialog.
        if (util.getLanguage() == 0) {
            language = "zh-CN"
            findViewById<Button>(R.id.btn_sumber_a).text = "Mandarin"
            findViewById<Button>(R.id.btn_result_a).text = "Indonesia"
        } else {
            language = "id"
            findViewById<Button>(R.id.btn_sumber_a).text = "Indonesia"
            findViewById<Button>(R.id.btn_result_a).text = "Mandarin"
        }
        // Both language buttons (modes 0 and 1) open the same dialog, while mode 2 on the search
        // icon runs the search.
        findViewById<Button>(R.id.btn_result_a).setOnClickListener(ClickHandler(0, this))

        findViewById<Button>(R.id.btn_sumber_a).setOnClickListener(ClickHandler(1, this))

        findViewById<ImageView>(R.id.btn_cari).setOnClickListener(ClickHandler(2, this))

        findViewById<EditText>(R.id.txt_input)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?
                ): Boolean {
                    // Only the GO action is handled and consumed. Any other action hides the
                    // keyboard and returns false, so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (findViewById<EditText>(R.id.txt_input).text.toString()
                                .contains(" ")
                        ) {
                            showSnackbar()
                        } else {
                            // Empty input does nothing. Only zh-CN searches the man column here;
                            // other languages take the search button's ind search.
                            if (findViewById<EditText>(R.id.txt_input).text.toString() != "") {
                                // The Mandarin branch calls searchMandarin directly, which skips
                                // the click counter and leaves the keyboard open. The other branch
                                // goes through ClickHandler mode 2, which counts the click and
                                // hides the keyboard.
                                if (language == "zh-CN") searchMandarin(findViewById<EditText>(R.id.txt_input).text.toString())
                                else ClickHandler(2, this@ActivityPencarian).onClick(view)

                            }
                        }
                        return true
                    }
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(findViewById<EditText>(R.id.txt_input).windowToken, 0)

                    return false
                }
            })


        //DIALOG INFO
        //Check SharedPreferences
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // The default of 0 covers a missing key, so the dialog appears on first launch and on
        // every launch until a nonzero value is stored.
        val status = pref.getInt("alert_offline", 0)
        if (status == 0) {
            val alertDialog = AlertDialog.Builder(this)
            val inflater = layoutInflater

            val view_alert = inflater.inflate(R.layout.alert_offline, null)
            alertDialog.setView(view_alert)
            // Because the dialog is non-cancelable, back and outside taps are ignored and only the
            // OK button closes it.
            alertDialog.setCancelable(false)

            val positifBtnClick = OfflineAlertListener(this, view_alert)
            alertDialog.setPositiveButton("OK", positifBtnClick)
            val alert = alertDialog.create()
            alert.show()
        }
    }

    //metode
    fun showLanguageDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("")
        // The variable which is the index chosen in the trans_lng array: 0 sets Mandarin to
        // Indonesian and any other index sets Indonesian to Mandarin. It is saved through
        // AppUtils, so the next onCreate restores the same direction.
        alertDialog.setItems(R.array.trans_lng, DialogInterface.OnClickListener { dialog, which ->
            util.saveLanguage(which)
            if (which == 0) {
                language = "zh-CN"
                findViewById<Button>(R.id.btn_sumber_a).text = "Mandarin"
                findViewById<Button>(R.id.btn_result_a).text = "Indonesia"
            } else {
                language = "id"
                findViewById<Button>(R.id.btn_sumber_a).text = "Indonesia"
                findViewById<Button>(R.id.btn_result_a).text = "Mandarin"
            }
        })
        alertDialog.create()
        alertDialog.show()
    }

    /**
     * The text in sql is the raw user input and is used as a prefix pattern. For example, "ni"
     * becomes "ni%", which matches every row whose man value starts with ni. Earlier results are
     * cleared first, so an empty result leaves the list blank.
     */
    fun searchMandarin(sql: String) {
        findViewById<LinearLayout>(R.id.list_cari_offline).removeAllViews()

        val query = "Select * from tb_mandarin where man like ?"

        // The input is bound as a query argument, so quotes in it cannot change the SQL, but % and
        // _ typed by the user still act as LIKE wildcards.
        val cursor = db.openDatabase().rawQuery(query, arrayOf("$sql%"))

        if (cursor != null && cursor.count != 0) {

            cursor.moveToFirst()
            do {

                val view =
                    LayoutInflater.from(this).inflate(R.layout.cos_list, listGroup, false)
                // For a Mandarin search, column 1 goes to the first line, column 3 to the second
                // and column 2 to the third. The Indonesian search in ClickHandler uses a
                // different order.
                view.findViewById<TextView>(R.id.txt_lin1).apply {
                    text = cursor.getString(1)
                }

                view.findViewById<TextView>(R.id.txt_lin2).apply {
                    text = cursor.getString(3)
                }

                view.findViewById<TextView>(R.id.text_lin3).apply {
                    text = cursor.getString(2)
                }
                findViewById<LinearLayout>(R.id.list_cari_offline).addView(view)

                // Adds exactly one ad to any non-empty result. Position 2 is the third row, so
                // with 5 matches the ad follows row 3. With 2 matches position 2 is never reached,
                // and the ad follows the last row instead. With 3 matches the first branch fires
                // on the last row, so no second ad is added.
                if (cursor.position == 2) {
                    val ads =
                        LayoutInflater.from(this).inflate(R.layout.ads_dinamic, listGroup, false)
                    findViewById<LinearLayout>(R.id.list_cari_offline).addView(ads)
                    this.ads.loadAd(ads)
                } else if (cursor.count < 3 && cursor.isLast) {
                    val ads =
                        LayoutInflater.from(this).inflate(R.layout.ads_dinamic, listGroup, false)
                    findViewById<LinearLayout>(R.id.list_cari_offline).addView(ads)
                    this.ads.loadAd(ads)
                }

            } while (cursor.moveToNext())
            // The cursor is closed before openDatabase().close() runs. Each search calls
            // openDatabase() again rather than keeping a handle.
            cursor.close()
            db.openDatabase().close()
        } else {
            cursor.close()
            db.openDatabase().close()
        }
    }


    /**
     * The mode value picks the action and target must be an ActivityPencarian, otherwise each cast
     * throws ClassCastException. Any mode other than 0, 1 or 2 throws NullPointerException.
     */
    class ClickHandler(private val mode: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (mode) {
                0 -> (target as ActivityPencarian).showLanguageDialog()
                1 -> (target as ActivityPencarian).showLanguageDialog()
                2 -> {
                    (target as ActivityPencarian).util.incrementClick()
                    if ((target as ActivityPencarian).findViewById<EditText>(R.id.txt_input).text.toString()
                            .contains(" ")
                    ) {
                        (target as ActivityPencarian).showSnackbar()
                    } else {
                        if ((target as ActivityPencarian).findViewById<EditText>(R.id.txt_input).text.toString() != "") {
                            if ((target as ActivityPencarian).language == "zh-CN") {
                                (target as ActivityPencarian).searchMandarin(
                                    (target as ActivityPencarian).findViewById<EditText>(
                                        R.id.txt_input
                                    ).text.toString()
                                )
                            } else {
                            // Performs the Indonesian search inline. It follows the same steps as
                            // searchMandarin but queries the ind column and shows the columns in a
                            // different order.
                            val sql = (target as ActivityPencarian).findViewById<EditText>(R.id.txt_input).text.toString()
                            (target as ActivityPencarian).findViewById<LinearLayout>(R.id.list_cari_offline).removeAllViews()

                            val query =
                                "Select * from tb_mandarin where ind like ?"
                            val cursor = (target as ActivityPencarian).db.openDatabase()
                                .rawQuery(query, arrayOf("$sql%"))
                            if (cursor != null && cursor.count != 0) {

                                cursor.moveToFirst()
                                do {

                                    val view = LayoutInflater.from(target as ActivityPencarian).inflate(
                                            R.layout.cos_list,
                                            (target as ActivityPencarian).listGroup,
                                            false
                                        )
                                    // The display order here is column 2, then column 1, then
                                    // column 3, which differs from searchMandarin's order of 1, 3,
                                    // 2.
                                    view.findViewById<TextView>(R.id.txt_lin1).apply {
                                        text = cursor.getString(2)
                                    }

                                    view.findViewById<TextView>(R.id.txt_lin2).apply {
                                        text = cursor.getString(1)
                                    }

                                    view.findViewById<TextView>(R.id.text_lin3).apply {
                                        text = cursor.getString(3)
                                    }
                                    (target as ActivityPencarian).findViewById<LinearLayout>(R.id.list_cari_offline)
                                        .addView(view)

                                    // Uses the same one-ad placement as searchMandarin: after the
                                    // third row, or after the last row when there are fewer than
                                    // three matches.
                                    if (cursor.position == 2) {
                                        val ads =
                                            LayoutInflater.from(target as ActivityPencarian)
                                                .inflate(
                                                    R.layout.ads_dinamic,
                                                    (target as ActivityPencarian).listGroup,
                                                    false
                                                )
                                        (target as ActivityPencarian).findViewById<LinearLayout>(
                                            R.id.list_cari_offline
                                        ).addView(ads)
                                        (target as ActivityPencarian).ads.loadAd(ads)
                                    } else if (cursor.count < 3 && cursor.isLast) {
                                        val ads =
                                            LayoutInflater.from(target as ActivityPencarian)
                                                .inflate(
                                                    R.layout.ads_dinamic,
                                                    (target as ActivityPencarian).listGroup,
                                                    false
                                                )
                                        (target as ActivityPencarian).findViewById<LinearLayout>(
                                            R.id.list_cari_offline
                                        ).addView(ads)
                                        (target as ActivityPencarian).ads.loadAd(ads)
                                    }

                                } while (cursor.moveToNext())

                                cursor.close()
                                (target as ActivityPencarian).db.openDatabase().close()
                            } else {

                                cursor.close()
                                (target as ActivityPencarian).db.openDatabase().close()
                                // When nothing matches, only a debug log is written, and the list
                                // stays cleared.
                                Log.d("#SQL", "KOSONG")
                            }
                            }
                        }
                    }
                    // Runs after every mode 2 press whatever the outcome, so the keyboard is
                    // hidden even when the input was empty or rejected.
                    val inputMethodManager = (target as ActivityPencarian).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow((target as ActivityPencarian).findViewById<EditText>(R.id.txt_input).windowToken, 0)

                }

                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Serves as the snackbar action listener and does nothing on click. A single shared instance
     * from the companion object is reused for every snackbar.
     */
    private class ClickNoOp : View.OnClickListener {
        override fun onClick(view: View?) {

        }

        companion object {
            val instance = ClickNoOp()
        }
    }
}
