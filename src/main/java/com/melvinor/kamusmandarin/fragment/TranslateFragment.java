/*
 * Sends typed text to a web translation page between Indonesian and Chinese, cuts the result out
 * of the returned HTML and shows it, with buttons to share, copy or hear the result. The translate
 * click stores the URL-encoded input in query and starts TranslateTask. That task's onPreExecute
 * builds the request URL from query and the language fields on the UI thread, doInBackground
 * fetches the page, and onPostExecute parses it. The stored language choice sets langPair,
 * sourceLang and targetLang, which both tasks read. SpeechTask speaks translation, so it relies on
 * a result having been shown first.
 */
package com.melvinor.kamusmandarin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.kamusmandarin.MyApplication;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.util.AppUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class TranslateFragment extends Fragment {

    TextView langLabel, resultText, abjadText;
    EditText inputText;
    CardView langCard, resultCard;
    ProgressBar progressBar;
    Button translateButton;
    ImageView shareButton, copyButton, ttsButton;
    /**
     * These three fields are always set together: choice 0 gives zh-CN-id, id and zh-CN, and any
     * other choice gives id-zh-CN, zh-CN and id.
     */
    String langPair = " ";
    String sourceLang = "";
    String targetLang = "";
    /**
     * Only resultHtml starts as an empty string, while query and translation start null.
     * translation and resultHtml hold the text cut from the last page, and the share, copy and
     * speech buttons read them.
     */
    String query, translation, resultHtml = "";
    String[] languages;
    AppUtils shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_translate, container,false);
        shareHelper = new AppUtils(getActivity());
        shareHelper.loadBannerAd();
        logContentSelection("Trans");
        inputText = (EditText) layout.findViewById(R.id.txt_input);
        translateButton = (Button) layout.findViewById(R.id.btn_trans);
        languages = getResources().getStringArray(R.array.trans_lng);
        langLabel = (TextView) layout.findViewById(R.id.txt_trans);
        resultText = (TextView) layout.findViewById(R.id.txt_trans_hasil);
        resultCard = (CardView) layout.findViewById(R.id.card_hasil);
        langCard = (CardView) layout.findViewById(R.id.btn_lng);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        ttsButton = (ImageView) layout.findViewById(R.id.btn_tts);
        copyButton = (ImageView) layout.findViewById(R.id.btn_copy);
        shareButton = (ImageView) layout.findViewById(R.id.btn_share);
        abjadText = (TextView) layout.findViewById(R.id.txt_abjad);

        langCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query = inputText.getText().toString();
                try {
                    // Encoding keeps spaces and non-ASCII characters intact in the query string,
                    // so "apa kabar" becomes "apa+kabar". If the encoding throws, the raw text
                    // stays in query.
                    query = URLEncoder.encode(query, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A request starts only when the device reports it is online; otherwise a toast is
                // shown. The keyboard is hidden in both cases.
                if(shareHelper.isOnline() == Boolean.TRUE){
                    new TranslateTask()
                            .execute();
                }else{
                    Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_LONG).show();
                }
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(translateButton.getWindowToken(), 0);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sends the input as the first argument, then translation followed by
                // resultHtml converted from HTML to plain text.
                shareHelper.shareBookmark(inputText.getText().toString(), translation +  "\n" + Html.fromHtml(resultHtml)
                        .toString(), "");
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.copyToClipboard(inputText.getText().toString() + "\n\n" + translation + "\n" + Html.fromHtml(resultHtml).toString());
            }
        });

        ttsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpeechTask()
                        .execute();
            }
        });

        // The stored choice indexes the trans_lng array for the label and also picks the
        // translation direction.
        langLabel.setText(languages[shareHelper.getLanguage()]);
        if(shareHelper.getLanguage() == 0){
            langPair = "zh-CN-id";
            sourceLang = "id";
            targetLang = "zh-CN";
        }else{
            langPair = "id-zh-CN";
            sourceLang = "zh-CN";
            targetLang = "id";
        }
        trackScreen();
        return layout;
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // bid is the index of the tapped entry in trans_lng, the same array the label reads. The
        // choice is saved and the direction switched, but a result already on screen is not
        // translated again.
        builder.setTitle("")
                .setItems(R.array.trans_lng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int bid) {
                        langLabel.setText(languages[bid]);
                        shareHelper.saveLanguage(bid);
                        if(bid == 0){
                            langPair = "zh-CN-id";
                            sourceLang = "id";
                            targetLang = "zh-CN";
                        }else{
                            langPair = "id-zh-CN";
                            sourceLang = "zh-CN";
                            targetLang = "id";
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
        t.setScreenName("Fragment Translate");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void logContentSelection(String item){
        // Logs a select_content event with the given item name and the content type Translate.
        com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item);
        bundle.putString("content_type", "Translate");
        firebaseAnalytics.logEvent("select_content", bundle);
    }

    private class TranslateTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * url is set in onPreExecute on the UI thread and read by doInBackground, which always
         * runs after onPreExecute.
         */
        String url = "";

        @Override
        protected String doInBackground(String... param) {
            // execute() is called with no arguments, so param is empty and fetchHtml does not use
            // it.
            return fetchHtml(param);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * Posts to url and reads the whole response body as text decoded as GB2312, adding a
         * newline after each line. Any failure while connecting or reading is logged and leaves
         * the result as an empty string, which showResult then fails to parse.
         */
        protected String fetchHtml(String ... param) {
            String result = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        url);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                InputStream is;
                is = entity.getContent();
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "GB2312"));

                    StringBuilder sb = new StringBuilder();

                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            // sl takes targetLang and tl takes sourceLang, so choice 0 requests sl=zh-CN and
            // tl=id, and any other choice requests sl=id and tl=zh-CN. query goes in already
            // encoded.
            url = AppUtils.hostUrl("https://translate.google.com/m?hl=id&sl=" + targetLang +"&tl="+ sourceLang +"&ie=UTF-8&prev=_m&q=" + query);
            Log.d("URL", url.toString());
            // The progress bar appears here, and showResult hides it on both its success path and
            // its failure path.
            progressBar.setVisibility(View.VISIBLE);
        }

        // Cuts the translation (and the romanization, if any) out of the page's HTML
        protected void showResult(String s) {
            super.onPostExecute(s);
            try {
                // Both branches take the text between the first class="t0"> marker and the next
                // </div>. For example, <div class="t0">你好</div> yields 你好. In this zh-CN branch
                // that text goes only to abjadText, and resultText is hidden.
                if(targetLang.equals("zh-CN")){
                    int start = s.indexOf("class=\"t0\">");
                    String hasil = s.substring(start);
                    int startResultTransLinkChange = hasil.indexOf("</div>");
                    String hasil2 = hasil.substring(0,
                            startResultTransLinkChange);
                    hasil2 = hasil2.replace("class=\"t0\">", "");
                    translation = hasil2;
                    abjadText.setText(translation);
                    resultText.setVisibility(View.GONE);
                }else{
                    int start = s.indexOf("class=\"t0\">");
                    String hasil = s.substring(start);
                    int startResultTransLinkChange = hasil.indexOf("</div>");
                    String hasil2 = hasil.substring(0,
                            startResultTransLinkChange);
                    hasil2 = hasil2.replace("class=\"t0\">", "");
                    translation = hasil2;
                    // This branch also cuts the o1 block the same way. It keeps that block as HTML
                    // in resultHtml and renders it into abjadText, while translation goes into
                    // resultText.
                    int startAbjad = s.indexOf("class=\"o1\">");
                    resultHtml = s.substring(startAbjad);
                    int startResultTranslation = resultHtml.indexOf("</div>");
                    resultHtml = resultHtml.substring(0, startResultTranslation);
                    resultHtml = resultHtml.replace("class=\"o1\">", "");
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(translation);
                    abjadText.setText(Html.fromHtml(resultHtml));
                }

                resultCard.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("JSON", e.toString());
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class SpeechTask extends AsyncTask<String, String, String> {

        MediaPlayer player;
        String audioUrl;
        ProgressDialog playingDialog;

        @Override
        protected String doInBackground(String... param) {
            return playAudio(param);
        }

        @Override
        protected void onPostExecute(String s) {
            finishPlayback(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String text = "";
            try {
                // The text spoken is the last translation, encoded for the q parameter.
                text = URLEncoder.encode(translation, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // langPair id-zh-CN, which comes from any choice other than 0, requests zh-CN speech;
            // otherwise the request uses id-ID.
            if(langPair.equals("id-zh-CN")){
                audioUrl = AppUtils.hostUrl("http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q=" + text + "&tl=zh-CN");
            }else{
                audioUrl = AppUtils.hostUrl("http://translate.google.com/translate_tts?ie=UTF-8&total=1&idx=0&textlen=32&client=tw-ob&q=" + text + "&tl=id-ID");
            }
            Log.d("TTS", audioUrl);
            playingDialog = new ProgressDialog(getActivity());
            playingDialog.setMessage("Playing...");
            playingDialog.show();

            // Each task builds a new player on the UI thread, and the completion listener releases
            // it once playback ends.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(MediaPlayer::release);
        }

        /**
         * setDataSource and the blocking prepare run off the UI thread. The method returns null
         * when the audio is ready, or the IOException text, and finishPlayback uses that value to
         * decide whether to start playback.
         */
        protected String playAudio(String ... param) {
            try {
                player.setDataSource(audioUrl);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        protected void finishPlayback(String s) {
            super.onPostExecute(s);
            // The dialog stays up until playback starts, not until it ends. s holds the error when
            // the audio could not be loaded.
            if (s == null) player.start();
            playingDialog.dismiss();
        }
    }

}
