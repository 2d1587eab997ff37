/*
 * Builds the dashboard screen. It wires its views to ClickAction handlers, applies the saved
 * translation direction, calls AdHelper.loadAd, loads a Facebook interstitial and fills a video
 * list fetched over HTTP. onCreateView must run first, because it initialises the lateinit fields
 * that the dialog, the listeners, the background task and getVideoIntent all use. The language set
 * there, or by showLanguageDialog, drives speech recognition in ClickAction. Recognised text
 * returns through onActivityResult and is passed on to TranslateActivity. VideoLoadTask runs the
 * request off the main thread and adds one list row per JSON object when it completes.
 */
package com.melvinor.kamusmandarin.ui.dashboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.preference.PreferenceManager
import android.speech.RecognizerIntent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import app.shared.core.VideoClickListener
import app.shared.helper.ads.AdHelper
import com.melvinor.kamusmandarin.util.AppUtils
import com.squareup.picasso.Picasso

import com.melvinor.kamusmandarin.TranslateActivity
import com.melvinor.kamusmandarin.VideoActivity

import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONArray

import java.io.BufferedReader
import java.io.InputStreamReader

class DasboardFragment : Fragment() {

    lateinit var util: AppUtils
    lateinit var ads: AdHelper
    lateinit var videoGroup: ViewGroup
    lateinit var root: View
    /**
     * Built in onCreateView; started when the interstitial is dismissed or clicked, and exposed
     * through getVideoIntent.
     */
    private lateinit var videoIntent: Intent
    private lateinit var interstitialAd: com.facebook.ads.InterstitialAd
    val logTag = "FB FULL"

    /**
     * Offers the entries of the trans_lng array. Index 0 selects Mandarin to Indonesian with
     * recognizer locale "zh"; any other index selects Indonesian to Mandarin with "id-ID". The
     * index is saved through AppUtils.saveLanguage and both button labels are rewritten to match.
     */
    fun showLanguageDialog(){

        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity as Activity)
        alertDialog.setTitle("")
        alertDialog.setItems(
            com.melvinor.kamusmandarin.R.array.trans_lng,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {

                    val preferences: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(activity)
                    val editor: SharedPreferences.Editor = preferences.edit()
                    // Setting alert_chose to 1 keeps onCreateView from opening this dialog
                    // automatically again.
                    editor.putInt("alert_chose", 1)
                    editor.apply()
                    util.saveLanguage(which)
                    if (which == 0) {
                        language = "zh"
                        // requireView() throws IllegalStateException if the fragment no longer has
                        // a view when an item is tapped.
                        val SumberBahasa: Button =
                            requireView().findViewById(com.melvinor.kamusmandarin.R.id.btn_sumber)
                        SumberBahasa.setText("Mandarin")
                        val ResultBahasa: Button =
                            requireView().findViewById(com.melvinor.kamusmandarin.R.id.btn_result)
                        ResultBahasa.setText("Indonesia")

                    } else {
                        language = "id-ID"
                        val SumberBahasa: Button =
                            requireView().findViewById(com.melvinor.kamusmandarin.R.id.btn_sumber)
                        SumberBahasa.setText("Indonesia")
                        val ResultBahasa: Button =
                            requireView().findViewById(com.melvinor.kamusmandarin.R.id.btn_result)
                        ResultBahasa.setText("Mandarin")
                    }

                }
            })
        //show popup
        alertDialog.create()
        alertDialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because VideoLoadTask adds rows to it after this method has returned.
        root = inflater.inflate(com.melvinor.kamusmandarin.R.layout.fragment_home, container, false)

        // action and process code
        util = AppUtils(activity as Activity)
        ads = AdHelper(activity as Activity)
        util.incrementClick()

        //action voice to text
        root.findViewById<ImageView>(com.melvinor.kamusmandarin.R.id.btn_bicara).setOnClickListener(
            ClickAction(0, this@DasboardFragment)
        )

        //action open editText into next step
        root.findViewById<EditText>(com.melvinor.kamusmandarin.R.id.txt_input).setOnClickListener(
            ClickAction(1, this@DasboardFragment))

        // Focusing the input does the same as clicking it (ClickAction index 1): TranslateActivity
        // opens with an empty DATA extra, so text is never typed on the dashboard itself.
        root.findViewById<EditText>(com.melvinor.kamusmandarin.R.id.txt_input).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        val intent = Intent(activity, TranslateActivity::class.java)
                        intent.putExtra("DATA", "")
                        startActivity(intent)
                    }
            }
        })

        //select languange
        root.findViewById<Button>(com.melvinor.kamusmandarin.R.id.btn_sumber).setOnClickListener(ClickAction(2, this@DasboardFragment))
        root.findViewById<Button>(com.melvinor.kamusmandarin.R.id.btn_result).setOnClickListener(ClickAction(3,this@DasboardFragment))

        // Restores the index saved by showLanguageDialog with the same mapping: 0 means Mandarin
        // to Indonesian, any other value means the reverse.
        if (util.getLanguage() == 0) {
            language = "zh"
            val sumberBahasa: Button = root.findViewById(com.melvinor.kamusmandarin.R.id.btn_sumber)
            sumberBahasa.text = "Mandarin"
            val resultBahasa: Button = root.findViewById(com.melvinor.kamusmandarin.R.id.btn_result)
            resultBahasa.text = "Indonesia"
        } else {
            language = "id-ID"
            val sumberBahasa: Button = root.findViewById(com.melvinor.kamusmandarin.R.id.btn_sumber)
            sumberBahasa.text = "Indonesia"
            val resultBahasa: Button = root.findViewById(com.melvinor.kamusmandarin.R.id.btn_result)
            resultBahasa.text = "Mandarin"
        }

        //chat
        root.findViewById<RelativeLayout>(com.melvinor.kamusmandarin.R.id.btn_chat).setOnClickListener(
            ClickAction(4, this@DasboardFragment)
        )

//camera
        root.findViewById<RelativeLayout>(com.melvinor.kamusmandarin.R.id.btn_camera).setOnClickListener(
            ClickAction(5, this@DasboardFragment)
        )

        // ads
        ads.loadAd(root)

        //video stream
        videoGroup = root.findViewById<LinearLayout>(com.melvinor.kamusmandarin.R.id.lin_video)

        // The request runs in the background, so the video rows appear whenever it finishes, after
        // this method has returned.
        VideoLoadTask().execute()

        videoIntent = Intent(activity, VideoActivity::class.java)

        // The ad placement id is read from the Fb_FULL string resource.
        interstitialAd = com.facebook.ads.InterstitialAd(activity, resources.getString(com.melvinor.kamusmandarin.R.string.Fb_FULL))

        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
                .withAdListener(object : com.facebook.ads.InterstitialAdListener {
                    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
                        // Interstitial ad displayed callback
                        Log.e(logTag, "Interstitial ad displayed.")
                    }

                    // Dismissing and clicking the interstitial both open VideoActivity, then start
                    // loading a fresh ad for the next showing.
                    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
                        // Interstitial dismissed callback
                        Log.e(logTag, "Interstitial ad dismissed.")
                        startActivity(videoIntent)
                        interstitialAd.loadAd()
                    }

                    override fun onError(ad: com.facebook.ads.Ad, adError: com.facebook.ads.AdError) {
                        // Ad error callback
                        Log.e(
                            logTag,
                            "Interstitial ad failed to load: " + adError.getErrorMessage()
                        )
                    }

                    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!")
                    }

                    override fun onAdClicked(ad: com.facebook.ads.Ad) {
                        // Ad clicked callback
                        Log.d(logTag, "Interstitial ad clicked!")
                        startActivity(videoIntent)
                        interstitialAd.loadAd()
                    }

                    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                        // Ad impression logged callback
                        Log.d(logTag, "Interstitial ad impression logged!")
                    }
                }).build()
        )

        // A missing alert_chose key reads as DEFAULT_OPTION, so the language dialog opens over
        // each new dashboard until a language has been picked once.
        if (PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("alert_chose", DEFAULT_OPTION) == 0
        ) {

            showLanguageDialog()

        }
        return root

    }

    /**
     * videoIntent is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun getVideoIntent(): Intent {
        return videoIntent
    }

    /**
     * Declared inner so it can reach the fragment's activity, videoGroup and root. With Any? type
     * parameters, onPostExecute checks the result with is String before parsing.
     */
    inner class VideoLoadTask : AsyncTask<Any?, Any?, Any?>() {
        /**
         * Stays empty until onPreExecute sets it; AsyncTask runs onPreExecute on the main thread
         * before doInBackground.
         */
        var url: String = ""
        override fun doInBackground(vararg strings: Any?): Any? {

            try {
                //Kita panggil url dengan metode post
                val httpclient: HttpClient = DefaultHttpClient()
                // Sends a POST with no body to url.
                val httppost = HttpPost(url)
                val response = httpclient.execute(httppost)
                val entity = response.entity
                val `is` = entity.content

                try {
                    // The body is decoded as GB2312 and read line by line. Each line gets its
                    // newline back, so the text keeps its line breaks.
                    val reader = BufferedReader(
                        InputStreamReader(
                            `is`,
                            "GB2312"
                        )
                    )
                    val sb = StringBuilder()
                    var line: String? = null
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line + "\n")
                    }
                    `is`.close()
                    return sb.toString()
                } catch (e: Exception) {
                    Log.e("log_tag", "Error converting result $e")
                }
            } catch (e: Exception) {
                Log.e("log_tag", "Error in http connection $e")
            }

            // Any failure falls through to an empty string, which JSONArray rejects in
            // onPostExecute, so no rows are added.
            return ""
        }

        override fun onPostExecute(result: Any?) {
            if (result is String) {
                try {
                    // Expects an array of objects with string fields _link_id, _judul and _thumb.
                    // A missing key or a non-object entry throws and ends the loop, and rows added
                    // before it stay.
                    val jArray = JSONArray(result)

                    for (i in 0 until jArray.length()) {
                        val json_data = jArray.getJSONObject(i)
                        // With attachToRoot false, videoGroup only supplies layout params; the row
                        // is added explicitly at the end of the loop.
                        val inflated: View =
                            LayoutInflater.from(activity).inflate(com.melvinor.kamusmandarin.R.layout.video_list,
                                videoGroup,
                                false)
                        val link_id: String = json_data.getString("_link_id")
                        val txtMateri: TextView =
                            inflated.findViewById(com.melvinor.kamusmandarin.R.id.txt_video_judul)
                        txtMateri.setText(json_data.getString("_judul"))

                        // load the thumbnail into the list item
                        Picasso.get().load(
                            AppUtils.hostUrl("http://media.example/kamus/thumb/" + json_data
                                .getString("_thumb"))
                        )
                            .into(inflated
                                .findViewById<ImageView>(com.melvinor.kamusmandarin.R.id.imageView_video), null
                            )
                        val link: LinearLayout =
                            inflated.findViewById(com.melvinor.kamusmandarin.R.id.lib_video_click)
                        // Tapping the row passes the fragment, the row's link id and the row view
                        // to VideoClickListener.
                        link.setOnClickListener(
                            VideoClickListener(
                                this@DasboardFragment,
                                link_id,
                                inflated
                            )
                        )
                        // Looks up the same lin_video container that videoGroup already holds.
                        root.findViewById<LinearLayout>(com.melvinor.kamusmandarin.R.id.lin_video)
                            .addView(inflated)
                    }

                } catch (e: java.lang.Exception) {
                    Log.d("JSON", e.toString())
                }
            }
            super.onPostExecute(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()

            url = AppUtils.hostUrl("http://media.example/kamus/get_vid.php")

            Log.d("URL", url)

        }
    }


    /**
     * Recognizer locale read by ClickAction. It is empty only until onCreateView assigns "zh" or
     * "id-ID".
     */
    var language = ""
    /**
     * ClickAction passes this to startActivityForResult; onActivityResult matches it to pick out
     * speech results.
     */
    val speechRequestCode = 100

    /**
     * The click counter is bumped for every returning result. Only a successful speech result that
     * carries data goes further, so cancelled recognition is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        util.incrementClick()
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val results = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS
            )

            // Takes the first entry, the recognizer's best match, shows it as a toast and forwards
            // it to TranslateActivity as DATA. A null result list leaves DATA null.
            val hasil: String? = results?.get(0)
            Toast.makeText(activity, hasil, Toast.LENGTH_SHORT).show()
            val intent = Intent(activity, TranslateActivity::class.java)
            intent.putExtra("DATA", hasil)
            startActivity(intent)
        }
    }


    companion object {
        /**
         * Fallback for alert_chose; 0 means no language has been chosen yet.
         */
        const val DEFAULT_OPTION = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }


}
