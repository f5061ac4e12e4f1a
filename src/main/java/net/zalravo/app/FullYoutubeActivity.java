/*
 * Makes a WebView the whole screen, turns on JavaScript for the embedded player, and loads the
 * YouTube embed page for the extra's id with autoplay on.
 */
package net.zalravo.app;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a trailer full screen from the YouTube id in the "youtupetrailer" extra, on devices where
 * the details screens do not hand it to the YouTube app.
 */
public class FullYoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youtupetrailer") + "?autoplay=1");
    }
}
