/*
 * Builds its only view in code, a WebView filling the activity, instead of inflating a layout, and
 * points it at the bundled page.
 */
package com.melvinor.kamusmandarin;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy bundled in assets/privacy.html. */
public class Activity_Web extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Kebijakan Privasi");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
