/*
 * Builds a WebView in code, turns on JavaScript, and loads the comments plugin page with the
 * article URL as its href parameter.
 */
package vn.valrevel.baotoday.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the Facebook comments of the article whose URL comes in the "url" extra, through the
 * comments plugin page, in a WebView that fills the screen.
 */
public class FBCommentsActivity extends AppCompatActivity {
    public static final String COMMENTS_PLUGIN_URL = "https://www.facebook.com/plugins/comments.php";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Sign-in and paging stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The extra's key is the literal "url", so callers must put the article address under that
        // name.
        String url = getIntent().getStringExtra("url");
        // appendQueryParameter percent-encodes the article URL, so characters such as & or ? in it
        // stay inside the single href value.
        webView.loadUrl(Uri.parse(COMMENTS_PLUGIN_URL).buildUpon()
                .appendQueryParameter("href", url)
                .build().toString());
    }
}
