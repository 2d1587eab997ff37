/*
 * Runs a spoken conversation translator between Indonesian and Mandarin. A speak button sets the
 * language fields and chatSide, startSpeechRecognition opens the system recognizer, and
 * onActivityResult stores the recognized text in speechResult and starts TranslateTask.
 * TranslateTask fetches a Google Translate mobile page, cuts the translation out of the HTML into
 * outputText, and adds a left bubble (chatSide 0) or a right bubble (chatSide 1). It then starts
 * SpeechTask, which plays outputText as speech. The tasks read speechResult, outputText, chatSide,
 * sourceLang and targetLang in onPreExecute, so these fields must be set before a task is
 * executed.
 */
package com.melvinor.kamusmandarin;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.shared.helper.ads.AdHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.melvinor.kamusmandarin.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public final class ChatActivity extends AppCompatActivity {

    /**
     * 0 means Indonesian was spoken: the left bubble is used and speech is requested with
     * tl=zh-CN. 1 means Mandarin was spoken: the right bubble is used and speech is requested with
     * tl=id-ID.
     */
    public int chatSide;
    /**
     * TranslateTask.onPreExecute shows this dialog. It is dismissed by SpeechTask.onPostExecute,
     * or cancelled when the translation page cannot be parsed.
     */
    public ProgressDialog progressDialog;
    /**
     * sourceLang and targetLang are set by SpeakClickListener and become the sl and tl parameters
     * of the translate URL.
     */
    public String targetLang = "";
    public String sourceLang = "";
    public ViewGroup chatGroup;
    /**
     * Translated text shown as a bubble's second line. SpeechTask also speaks this text, so the
     * replay buttons overwrite it before speaking.
     */
    public String outputText = "";
    /**
     * Recognized text, shown as a bubble's first line and sent for translation.
     */
    public String speechResult = "";
    /**
     * Locale passed to the recognizer. The value "in-id" also selects the Indonesian error toast.
     */
    public String speechLanguage = "";
    public AdHelper adHelper;
    /**
     * Maps a view id to the view found for it, filled lazily by findCachedView.
     */
    public HashMap viewCache;
    // request code of the speech recognizer activity
    public final int speechRequestCode = 100;

    /**
     * The welcome bubble is added only after chatGroup and progressDialog exist, because
     * addLeftChat throws while chatGroup is null and later tasks use the dialog.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat);
        chatGroup = (ViewGroup) findViewById(R.id.layout_chat);
        adHelper = new AdHelper(this);
        ((RelativeLayout) findCachedView(R.id.btn_speak_ind)).setOnClickListener(new SpeakClickListener(0, this));
        ((RelativeLayout) findCachedView(R.id.btn_speak_man)).setOnClickListener(new SpeakClickListener(1, this));
        progressDialog = new ProgressDialog(this);
        // Seeds a fixed source and translation pair, so the chat opens with one left bubble.
        speechResult = "Selamat datang di terjemahan percakapan";
        this.outputText = "欢迎使用对话翻译器";
        addLeftChat();
        adHelper.loadAd(findViewById(R.id.ads_palce));
    }

    /**
     * Looks up each id with findViewById only once and reuses the result. A null result is stored,
     * but get then returns null, so that id is searched again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A cancelled or failed recognition adds nothing.
        if (i == speechRequestCode && i2 == RESULT_OK && intent != null) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first entry of the recognizer's candidate list.
            speechResult = stringArrayListExtra.get(0);
            // TranslateTask reads speechResult in its onPreExecute, so it must be assigned before
            // execute.
            new TranslateTask().execute(new String[0]);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    /**
     * Only the delete item is handled here; it clears every bubble and re-adds the welcome bubble.
     * Any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_chat_del) {
            return super.onOptionsItemSelected(menuItem);
        }
        ((LinearLayout) findCachedView(R.id.layout_chat)).removeAllViews();
        speechResult = "Selamat datang di terjemahan percakapan";
        this.outputText = "欢迎使用对话翻译器";
        addLeftChat();
        return true;
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Plays outputText as speech. onPreExecute builds the URL and the MediaPlayer on the UI
     * thread, doInBackground runs the blocking prepare, and onPostExecute starts playback.
     */
    public final class SpeechTask extends AsyncTask<String, Void, String> {

        public String audioUrl;
        public MediaPlayer mediaPlayer;

        public String doInBackground(String... strArr) {
            try {
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepare();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "";
            }
            // The returned string is non-null to reach onPostExecute, and empty when the audio
            // could not be prepared.
            return "s";
        }

        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // An empty result means prepare failed, so nothing is started, but the dialog is still
            // closed.
            if (!str.isEmpty()) mediaPlayer.start();
            // Closes the dialog TranslateTask showed, then scrolls so the newest bubble is visible.
            getProgressDialog().dismiss();
            ((ScrollView) findCachedView(R.id.scrool_chat)).fullScroll(View.FOCUS_DOWN);
        }

        public void onPreExecute() {
            super.onPreExecute();
            String str;
            try {
                // Encoding happens before the URL is built. For example, "a b" becomes "a+b".
                str = URLEncoder.encode(outputText, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                str = "";
            }
            // chatSide 0 requests Mandarin speech; any other value requests Indonesian speech. The
            // URL then passes through AppUtils.hostUrl before use.
            this.audioUrl = AppUtils.hostUrl((chatSide == 0) ? "http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q=" + str + "&tl=zh-CN" : "http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q=" + str + "&tl=id-ID");
            Log.d("TTS", audioUrl);
            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The player is released once playback finishes.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }
    }

    /**
     * Translates speechResult into outputText, adds the matching bubble, and chains SpeechTask to
     * play it.
     */
    public final class TranslateTask extends AsyncTask<String, Void, String> {

        public String translateUrl = "";

        /**
         * A network failure is logged and yields an empty string. onPostExecute then fails the
         * parse and hides the progress indicators.
         */
        public String doInBackground(String... strArr) {
            String str = "";
            try {
                str = fetchPage(translateUrl);
            } catch (Exception e1) {
                Log.e("log_tag", "Error in http connection " + e1);
            }
            return str;
        }

        public void onPostExecute(String str) {
            super.onPostExecute(str);
            try {
                // Example: "...<div class=\"result-container\">Halo</div>..." is cut at the
                // marker, then at the first "</div>", and the marker is removed, giving "Halo". If
                // the marker is missing, indexOf is -1 and substring throws; the catch below
                // handles this.
                String substring = str.substring(str.indexOf("<div class=\"result-container\">"));
                String substring2 = substring.substring(0, substring.indexOf("</div>"));
                setOutputText(substring2.replace("<div class=\"result-container\">", ""));
                // A chatSide other than 0 or 1 adds no bubble and leaves the progress bar visible,
                // but speech still runs.
                if (chatSide == 0) {
                    addLeftChat();
                    ProgressBar progressBar = (ProgressBar) findCachedView(R.id.chat_progress);
                    progressBar.setVisibility(View.GONE);
                } else if (chatSide == 1) {
                    addRightChat();
                    ProgressBar progressBar = (ProgressBar) findCachedView(R.id.chat_progress);
                    progressBar.setVisibility(View.GONE);
                }
                // Started only after outputText holds the new translation; SpeechTask closes the
                // dialog when it finishes.
                new SpeechTask().execute(new String[0]);
            } catch (Exception e) {
                Log.e("JSON", e.toString());
                getProgressDialog().cancel();
                ProgressBar progressBar = (ProgressBar) findCachedView(R.id.chat_progress);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so translateUrl is ready when the fetch
         * starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.chat_progress);
            progressBar.setVisibility(View.VISIBLE);
            getProgressDialog().show();
            String str;
            try {
                str = URLEncoder.encode(speechResult, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                str = "";
            }
            // The page interface language is fixed to hl=id, while sl and tl come from the fields
            // set by SpeakClickListener.
            translateUrl = AppUtils.hostUrl("https://translate.google.com/m?hl=id&sl=" + sourceLang + "&tl=" + targetLang + "&ie=UTF-8&prev=_m&q=" + str);
            Log.d("URL", translateUrl);
        }
    }

    /**
     * Launches free-form recognition in the activity's speechLanguage. The result comes back to
     * onActivityResult under speechRequestCode.
     */
    public static final void startSpeechRecognition(ChatActivity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, activity.speechLanguage);
        try {
            activity.startActivityForResult(intent, activity.speechRequestCode);
        } catch (ActivityNotFoundException e) {
            // When no recognizer activity exists, the toast is Indonesian for "in-id" and Chinese
            // for any other language.
            Toast.makeText(activity, "in-id".equals(activity.speechLanguage) ? "Maaf Handphone anda tidak mendukung fitur suara ke teks" : "抱歉，您的手机不支持语音转文字", Toast.LENGTH_SHORT).show();
        }
    }

    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final void setOutputText(String text) {
        outputText = text;
    }

    /**
     * Inflates a left bubble with speechResult above outputText and appends it to the chat list.
     * The view is inflated with attachToRoot false so it gets chatGroup's layout params and is
     * added explicitly below. A null chatGroup throws UninitializedPropertyAccessException naming
     * chat_group.
     */
    public final void addLeftChat() {
        LayoutInflater from = LayoutInflater.from(this);
        ViewGroup viewGroup = chatGroup;
        if (viewGroup != null) {
            final View inflate = from.inflate(R.layout.chat_left, viewGroup, false);
            TextView textView = (TextView) inflate.findViewById(R.id.txt_chat_left_1);
            textView.setText(speechResult);
            TextView textView2 = (TextView) inflate.findViewById(R.id.txt_chat_left_2);
            textView2.setText(outputText);
            ((ImageButton) inflate.findViewById(R.id.btn_chat_left_tts)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    chatSide = 0;
                    TextView textView = (TextView) inflate.findViewById(R.id.txt_chat_left_2);
                    setOutputText(textView.getText().toString());
                    new SpeechTask().execute(new String[0]);
                }
            });
            ((LinearLayout) findCachedView(R.id.layout_chat)).addView(inflate);
            ((ScrollView) findCachedView(R.id.scrool_chat)).fullScroll(View.FOCUS_DOWN);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("chat_group");
        throw null;
    }

    /**
     * Mirrors addLeftChat using the chat_right layout, and its replay button sets chatSide to 1 so
     * Indonesian speech is requested.
     */
    public final void addRightChat() {
        LayoutInflater from = LayoutInflater.from(this);
        ViewGroup viewGroup = chatGroup;
        if (viewGroup != null) {
            final View inflate = from.inflate(R.layout.chat_right, viewGroup, false);
            TextView textView = (TextView) inflate.findViewById(R.id.txt_chat_right_1);
            textView.setText(speechResult);
            TextView textView2 = (TextView) inflate.findViewById(R.id.txt_chat_right_2);
            textView2.setText(outputText);
            ((ImageButton) inflate.findViewById(R.id.btn_chat_right_tts)).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    chatSide = 1;
                    TextView textView = (TextView) inflate.findViewById(R.id.txt_chat_right_2);
                    setOutputText(textView.getText().toString());
                    new SpeechTask().execute(new String[0]);
                }
            });
            ((LinearLayout) findCachedView(R.id.layout_chat)).addView(inflate);
            ((ScrollView) findCachedView(R.id.scrool_chat)).fullScroll(View.FOCUS_DOWN);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("chat_group");
        throw null;
    }

    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so the result
     * always ends with a newline unless it is empty. An IOException partway through keeps the
     * lines read so far, and the stream is closed in either case.
     */
    public final String readStream(InputStream inputStream) throws UnsupportedEncodingException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Any exception, including a malformed URL, is logged and turns into an empty string, so
     * callers never see a throw.
     */
    public final String fetchPage(String str) {
        try {
            URLConnection openConnection = new URL(str).openConnection();
            // System.setProperty changes the process-wide http.agent property, which is visible to
            // every URL connection in the process, not just this one.
            System.setProperty("http.agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Safari/537.36");
            InputStream inputStream = openConnection.getInputStream();
            return readStream(inputStream);
        } catch (Exception e1) {
            Log.d("URL", e1.toString());
            return "";
        }
    }

}
