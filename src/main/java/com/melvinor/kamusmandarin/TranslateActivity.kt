/*
 * Runs a Mandarin–Indonesian dictionary and translation screen. lookupWord searches the local
 * tb_mandarin table and falls back to translateOnline when no row matches. translateOnline
 * URL-encodes the query into encodedQuery and starts TranslateTask, which fetches a Google
 * Translate page and cuts the translation out of its HTML. In the Indonesian-to-Mandarin
 * direction, ReadingTask then fills txt_baca with a converted reading, and AudioTask can speak
 * translatedText. The direction lives in languagePair, sourceLang and targetLang, which are set in
 * onCreate from the saved choice, changed by showLanguageDialog, and read by the tasks when they
 * build their URLs.
 */
package com.melvinor.kamusmandarin

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import com.squareup.picasso.Picasso

import app.shared.helper.ads.AdHelper
import com.melvinor.kamusmandarin.util.AppUtils
import com.melvinor.kamusmandarin.util.DatabaseHelper
import app.shared.core.util.TextConverter
import app.shared.core.VideoClickListener
import app.shared.core.adapter.HistoryAdapter
import app.shared.core.model.HistoryItem

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.json.JSONArray
import org.json.JSONObject

class TranslateActivity : AppCompatActivity() {
    lateinit var util: AppUtils
    lateinit var ads: AdHelper
    lateinit var db: DatabaseHelper
    lateinit var videoGroup: ViewGroup
    lateinit var videoIntent: Intent
    /**
     * Holds the DATA intent extra with newlines replaced by spaces; onCreate uses it to decide
     * whether to translate at once.
     */
    var dataText: String = " "
    /**
     * Set by translateOnline to the URL-encoded query and read by TranslateTask.onPreExecute,
     * which runs synchronously inside execute.
     */
    var encodedQuery: String = ""
    /**
     * The translation last shown in txt_hasil, set either by TranslateTask or by the speak button;
     * AudioTask encodes this value into its speech URL.
     */
    var translatedText: String = ""
    /**
     * Either "zh-CN-id" or "id-zh-CN" after onCreate; here only AudioTask reads it, to pick the
     * speech language.
     */
    var languagePair: String = " "
    /**
     * sourceLang and targetLang are always set as a pair, as "zh-CN"/"id" or "id"/"zh-CN", and go
     * into the translation URL.
     */
    var targetLang: String = ""
    var sourceLang: String = ""
    val history = ArrayList<HistoryItem>()

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so any non-empty
     * result ends in a newline. An IOException stops reading and returns what was gathered so far,
     * and the stream is closed in every case.
     */
    fun readStream(`is`: InputStream): String {
        val bufferReader = BufferedReader(InputStreamReader(`is`, "UTF-8"))
        val sb = StringBuilder()
        var line: String?
        try {
            // The also block stores each line before the null check, so the loop ends at the null
            // that marks end of stream.
            while (bufferReader.readLine().also { line = it } != null) {
                sb.append(line + "\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                `is`.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    /**
     * Saves the chosen index through util, then sets the direction fields and button labels. Index
     * 0 means Mandarin to Indonesian and any other index means Indonesian to Mandarin. onCreate
     * repeats this same mapping for the saved value, so the two must be changed together.
     */
    fun showLanguageDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("")
        builder.setItems(
            R.array.trans_lng
        ) { dialog, which ->
            util.saveLanguage(which)
            if (which == 0) {
                languagePair = "zh-CN-id"
                targetLang = "id"
                sourceLang = "zh-CN"
                val buttonSource = findViewById<Button>(R.id.btn_sumber_a)
                buttonSource.text = "Mandarin"
                val buttonResult = findViewById<Button>(R.id.btn_result_a)
                buttonResult.text = "Indonesia"
            } else {
                languagePair = "id-zh-CN"
                targetLang = "zh-CN"
                sourceLang = "id"
                val buttonSource = findViewById<Button>(R.id.btn_sumber_a)
                buttonSource.text = "Indonesia"
                val buttonResult = findViewById<Button>(R.id.btn_result_a)
                buttonResult.text = "Mandarin"
            }
        }
        builder.create()
        builder.show()
    }

    /**
     * Runs a parameterized exact-match query on the ind column, whichever direction is selected.
     * It shows ind as the source, man as the result and pinyin as the reading. The loop writes
     * every row to the same views, so with several matches the last one stays visible. With no
     * row, the cursor and database are closed and the word goes unchanged to translateOnline.
     * sqlQuery is only written to the log.
     */
    @SuppressLint("LongLogTag")
    fun lookupWord(sql: String) {
        val sqlQuery =
            "Select man,ind,pinyin from tb_mandarin where ind='$sql' LIMIT 1"
        val column = arrayOf(
            "man",
            "ind",
            "pinyin"
        )
        val keyword = arrayOf(sql)
        val c = db.openDatabase().query(
            "tb_mandarin",
            column,
            "ind =?",
            keyword,
            null,
            null,
            null
        )
        if (c != null && c.count != 0) {
            c.moveToFirst()
            do {
                findViewById<TextView>(R.id.txt_sumber).text = c.getString(1)
                findViewById<TextView>(R.id.txt_baca).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_hasil).text = c.getString(0)
                findViewById<TextView>(R.id.txt_baca).text = c.getString(2)
                findViewById<ScrollView>(R.id.layout_online).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_hasil).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_baca).visibility = View.VISIBLE
            } while (c.moveToNext())
            c.close()
            db.database.close()
        } else {
            c.close()
            db.database.close()
            // Not in the local dictionary: fall back to the online translation
            translateOnline(sql)
        }
        Log.d("SQL", sqlQuery)
    }

    /**
     * Counts the request through util and shows the source panel before starting the task.
     * URLEncoder turns spaces into "+", so "selamat pagi" is sent as "selamat+pagi". If encoding
     * throws, encodedQuery keeps the raw text.
     */
    fun translateOnline(data: String) {
        util.incrementClick()
        encodedQuery = data
        findViewById<RelativeLayout>(R.id.layout_sumber).visibility = View.VISIBLE
        try {
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        TranslateTask().execute()
    }

    /**
     * Fetches the translation page in the background and fills the result views on the UI thread;
     * a new instance is needed per query because an AsyncTask runs only once.
     */
    inner class TranslateTask : AsyncTask<Any?, Any?, Any?>() {
        var url = ""
        override fun onPreExecute() {
            super.onPreExecute()
            // Built on the UI thread at execute time from the current direction and encodedQuery,
            // then passed through AppUtils.hostUrl.
            url = AppUtils.hostUrl("https://translate.google.com/m?" +
                    "sl=" + sourceLang +
                    "&tl=" + targetLang +
                    "&q=" + encodedQuery +
                    "&hl=id")
            Log.d("URL", url)
            // The bar stays indeterminate until onPostExecute hides it, on both the success path
            // and the catch path.
            findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_horizontal).isIndeterminate = true
        }

        /**
         * The advertising id is only fetched and logged; any error from the lookup is printed and
         * ignored. If the POST request itself throws, the outer catch skips fetchUrl and "" is
         * returned.
         */
        override fun doInBackground(vararg params: Any?): String {
            var idfa: AdvertisingIdClient.Info? = null
            try {
                idfa = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // When the lookup failed, idfa!! throws and the catch absorbs it, so only this log
                // line is skipped.
                Log.d("IKLAN", idfa!!.id.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var result = ""
            try {
                val httpClient = DefaultHttpClient()
                val httpPost = HttpPost(url)
                val response = httpClient.execute(httpPost)
                val entity = response.entity
                val `is` = entity.content
                try {
                    val reader = BufferedReader(
                        InputStreamReader(`is`, "GB2312")
                    )
                    val sb = StringBuilder()
                    var line: String? = null
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line + "\n")
                    }
                    `is`.close()
                    result = sb.toString()
                } catch (e: Exception) {
                    Log.e("log_tag", "Error converting result $e")
                }
                // The page is fetched again with a browser user agent; this replaces the POST result
                result = fetchUrl(url)
            } catch (e: Exception) {
                Log.e("log_tag", "Error in http connection " + e.toString())
            }
            return result
        }

        /**
         * Shows the typed input as the source, then extracts the translation from the page. Text
         * from the first result-container opening tag up to the next closing div is kept, with the
         * opening tag removed. A null result or a missing marker makes substring throw, and the
         * catch then only logs and hides the progress bar.
         */
        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            try {
                // Casts for smart casting; a non-String result would throw ClassCastException into
                // the catch below.
                result as String?
                findViewById<TextView>(R.id.txt_sumber).text =
                    findViewById<EditText>(R.id.txt_input).text
                if (sourceLang == "zh-CN") {
                    var hasil: String
                    // For "...<div class="result-container">halo</div>..." the first cut starts at
                    // the opening tag and the second ends before "</div>", so translatedText
                    // becomes "halo".
                    hasil = result!!.substring(result.indexOf("<div class=\"result-container\">"))
                    hasil = hasil.substring(0, hasil.indexOf("</div>"))
                    translatedText = hasil.replace("<div class=\"result-container\">", "")
                    findViewById<TextView>(R.id.txt_hasil).text = translatedText
                    findViewById<TextView>(R.id.txt_baca).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_hasil).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.layout_hasil).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.GONE
                    findViewById<ScrollView>(R.id.layout_online).visibility = View.VISIBLE
                } else {
                    var hasil: String
                    hasil = result!!.substring(result.indexOf("<div class=\"result-container\">"))
                    hasil = hasil.substring(0, hasil.indexOf("</div>"))
                    translatedText = hasil.replace("<div class=\"result-container\">", "")
                    findViewById<TextView>(R.id.txt_hasil).text = translatedText
                    // ReadingTask reads txt_hasil from its background thread, so the translation
                    // is set there before execute.
                    ReadingTask().execute()
                    findViewById<TextView>(R.id.txt_baca).visibility = View.GONE
                    findViewById<TextView>(R.id.txt_hasil).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.layout_hasil).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.GONE
                    findViewById<ScrollView>(R.id.layout_online).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Log.e("JSON", e.toString())
                findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.GONE
            }
        }
    }

    /**
     * Performs a GET and returns the body through readStream, or "" when anything throws. The
     * http.agent system property is set process-wide, so it also stays in place for later
     * connections.
     */
    fun fetchUrl(url: String): String {
        var response = ""
        try {
            val url = URL(url)
            val urlConnection = url.openConnection()
            System.setProperty(
                "http.agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Safari/537.36"
            )
            val `is` = urlConnection.getInputStream()
            response = readStream(`is`)
        } catch (e: Exception) {
            Log.d("URL", e.toString())
        }
        return response
    }

    /**
     * Converts the text in txt_hasil with TextConverter off the UI thread and shows the "text"
     * field of the converter output as HTML in txt_baca.
     */
    inner class ReadingTask : AsyncTask<Any?, Any?, Any?>() {

        /**
         * A converter exception returns "" at once; the second try only guards a log call.
         */
        override fun doInBackground(vararg params: Any?): String {
            var result = ""
            try {
                val tc = TextConverter()
                result = tc.convert(
                    findViewById<TextView>(R.id.txt_hasil)
                        .text.toString()
                )
            } catch (e: Exception) {
                Log.e("log_tag", "Error in http connection " + e.toString())
                return result
            }
            try {
                Log.e("XXXXXX", "Response $result")
            } catch (e: Exception) {
                Log.e("log_tag", "Error in http connection " + e.toString())
            }
            return result
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            result as String?
            try {
                // Every square bracket is stripped before parsing, so [{"text":"ni hao"}] becomes
                // {"text":"ni hao"} and parses as one object; brackets inside the text are removed
                // too. A null result or unparsable JSON goes to the catch, which also hides the
                // progress bar.
                var finalResult: String? = result!!.replace("[", "")
                finalResult = finalResult!!.replace("]", "")
                val jObject = JSONObject(finalResult)
                val text = jObject.getString("text")
                findViewById<TextView>(R.id.txt_baca).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_baca).text = Html.fromHtml(text)
            } catch (e: Exception) {
                Log.e("JSON", e.toString())
                findViewById<ProgressBar>(R.id.progress_horizontal).visibility = View.GONE
            }
        }
    }

    /**
     * Plays speech for translatedText. The URL, dialog and player are set up on the UI thread,
     * prepare runs in the background and start runs on the UI thread. Each playback needs a new
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    inner class AudioTask : AsyncTask<Any?, Any?, Any?>() {
        lateinit var url: String
        lateinit var mediaPlayer: MediaPlayer
        lateinit var progressDialog: ProgressDialog
        override fun onPreExecute() {
            super.onPreExecute()
            var encoded = ""
            try {
                encoded = URLEncoder.encode(translatedText, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // "id-zh-CN" means the translation is Mandarin, so zh-CN is requested; any other value
            // requests id-ID.
            val mandarin = "id-zh-CN" == languagePair
            url =
                AppUtils.hostUrl("http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q=$encoded" +
                        if (mandarin) "&tl=zh-CN" else "&tl=id-ID")
            Log.d("TTS", url)
            progressDialog = ProgressDialog(this@TranslateActivity)
            progressDialog.setMessage("Playing...")
            progressDialog.show()
            mediaPlayer = MediaPlayer()
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Releases the player after a playback that reaches its end.
            mediaPlayer.setOnCompletionListener { it.release() }
        }

        /**
         * prepare blocks while the audio loads, which is why it runs here. Only IOException is
         * caught, and the returned "" or "s" decides whether onPostExecute starts playback.
         */
        override fun doInBackground(vararg param: Any?): Any {

            try {
                mediaPlayer.setDataSource(url)
                mediaPlayer.prepare()
            } catch (e: IOException) {
                Log.d("TTS", e.toString())
                return ""
            }
            return "s"
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            // An empty result means setDataSource or prepare threw above.
            if (result != "") mediaPlayer.start()
            // Dismissed whether or not playback started.
            progressDialog.dismiss()
        }

    }

    /**
     * Creates util, ads and db before anything that uses them, applies the saved direction and
     * reads the DATA extra. It then wires the controls to ClickListener codes 0 to 5 and starts
     * loading ads and the video list.
     */
    @SuppressLint("LongLogTag", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate)

        util = AppUtils(this@TranslateActivity)
        util.incrementClick()
        ads = AdHelper(this@TranslateActivity)
        db = DatabaseHelper(this@TranslateActivity)
        // Saved index 0 means Mandarin to Indonesian and anything else means Indonesian to
        // Mandarin, as in showLanguageDialog.
        when (util.getLanguage()) {
            0 -> {
                languagePair = "zh-CN-id"
                targetLang = "id"
                sourceLang = "zh-CN"
                val buttonSource = findViewById<Button>(R.id.btn_sumber_a)
                buttonSource.text = "Mandarin"
                val buttonResult = findViewById<Button>(R.id.btn_result_a)
                buttonResult.text = "Indonesia"
            }
            else -> {
                languagePair = "id-zh-CN"
                targetLang = "zh-CN"
                sourceLang = "id"
                val buttonSource = findViewById<Button>(R.id.btn_sumber_a)
                buttonSource.text = "Indonesia"
                val buttonResult = findViewById<Button>(R.id.btn_result_a)
                buttonResult.text = "Mandarin"
            }
        }
        val intent = intent
        // Multi-line text becomes one query, so "selamat\npagi" is used as "selamat pagi".
        dataText = (intent.getStringExtra("DATA") as String?).toString().replace("\n", " ")

        // An empty extra opens the keyboard on the input; any other text is shown and sent
        // straight to online translation, skipping the local dictionary.
        if (dataText == "") {
            findViewById<EditText>(R.id.txt_input).requestFocus()
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        } else {
            findViewById<TextView>(R.id.txt_sumber).text = dataText
            findViewById<EditText>(R.id.txt_input).setText(dataText)
            translateOnline(dataText)
        }

        findViewById<ImageView>(R.id.btn_cari).setOnClickListener(ClickListener(0, this@TranslateActivity))

        // Unlike the search button, the Go key always tries the local dictionary first, even for
        // text with spaces. Any other editor action only hides the keyboard and returns false, so
        // the default handling still runs.
        findViewById<EditText>(R.id.txt_input).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                tView: TextView,
                i: Int,
                keyEvent: KeyEvent?
            ): Boolean {
                return if (i == EditorInfo.IME_ACTION_GO) {
                    lookupWord(findViewById<EditText>(R.id.txt_input).text.toString())
                    true
                } else {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.txt_input).windowToken,
                        0
                    )
                    false
                }
            }
        })

        // Both language buttons open the same dialog, since codes 1 and 2 behave alike.
        findViewById<Button>(R.id.btn_result_a).setOnClickListener(ClickListener(1, this@TranslateActivity))

        findViewById<Button>(R.id.btn_sumber_a).setOnClickListener(ClickListener(2, this@TranslateActivity))

        findViewById<ImageButton>(R.id.btn_copy).setOnClickListener(ClickListener(3, this@TranslateActivity))

        findViewById<ImageButton>(R.id.btn_tts).setOnClickListener(ClickListener(4, this@TranslateActivity))

        findViewById<ImageButton>(R.id.btn_share).setOnClickListener(ClickListener(5, this@TranslateActivity))

        HistoryAdapter(
            this@TranslateActivity,
            history
        )
        // Each ad container is loaded separately through AdHelper.
        val ad = findViewById<View>(R.id.ads_palce)
        ads.loadAd(ad)
        val adk = findViewById<View>(R.id.adsKotak)
        ads.loadAd(adk)

        // videoGroup must be set before VideoTask's onPostExecute inflates rows against it, which
        // happens after onCreate returns.
        videoGroup = findViewById<LinearLayout>(R.id.lin_video)
        VideoTask().execute()
        videoIntent = Intent(this, VideoActivity::class.java)
    }

    /**
     * Downloads a JSON array of videos and adds one inflated row per entry to lin_video.
     */
    @SuppressLint("StaticFieldLeak")
    inner class VideoTask : AsyncTask<Any?, Any?, Any?>() {
        var url = ""
        /**
         * POSTs to the url set in onPreExecute and reads the body as GB2312 text. Any exception
         * leaves "", which JSONArray rejects in onPostExecute.
         */
        override fun doInBackground(vararg param: Any?): String {
            var result = ""
            try {
                val httpClient = DefaultHttpClient()
                val httpPost = HttpPost(url)
                val response = httpClient.execute(httpPost)
                val entity = response.entity
                val `is` = entity.content
                try {
                    val reader = BufferedReader(
                        InputStreamReader(`is`, "GB2312")
                    )
                    val sb = StringBuilder()
                    var line: String? = null
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line + "\n")
                    }
                    `is`.close()
                    result = sb.toString()
                } catch (e: Exception) {
                    Log.e("log_tag", "Error converting result $e")
                }
            } catch (e: Exception) {
                Log.e("log_tag", "Error in http connection " + e.toString())
            }
            return result
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Built on the UI thread before doInBackground reads url.
            url = AppUtils.hostUrl("http://video-host.example/kamus/get_vid.php")
            Log.d("URL", url)
        }

        /**
         * Each element needs _link_id, _judul and _thumb. A bad array or missing key throws and
         * stops the loop, and rows already added stay. Each row shows the title, loads its
         * thumbnail with Picasso from a URL built from _thumb, and gives its click area a
         * VideoClickListener with the entry's id.
         */
        override fun onPostExecute(result: Any?) {
            result as String?
            val act = this@TranslateActivity
            try {
                val jsonArray = JSONArray(result)
                val lengh = jsonArray.length()
                for (i in 0 until lengh) {
                    val `object` = jsonArray.getJSONObject(i)
                    val inflater = LayoutInflater.from(act)
                    val view =
                        inflater.inflate(R.layout.video_list, videoGroup, false)
                    val id_video = `object`.getString("_link_id")
                    val judul_video = `object`.getString("_judul")
                    val thumb_video = `object`.getString("_thumb")

                    val judul = view.findViewById<TextView>(R.id.txt_video_judul)
                    judul.text = judul_video

                    val imgLoader = Picasso.get()
                    val urlThumb = AppUtils.hostUrl("http://video-host.example/kamus/thumb/$thumb_video")
                    imgLoader.load(urlThumb).into(view.findViewById<ImageView>(R.id.imageView_video), null)
                    val videoClick = view.findViewById<LinearLayout>(R.id.lib_video_click)
                    val videoListener =
                        VideoClickListener(
                            act,
                            id_video,
                            view
                        )
                    videoClick.setOnClickListener(videoListener)
                    // This is the same view held in videoGroup.
                    val linear: LinearLayout = act.findViewById(R.id.lin_video)
                    linear.addView(view)
                }
            } catch (e: Exception) {
                Log.d("JSON", e.toString())
            }
            super.onPostExecute(result)
        }
    }

}
