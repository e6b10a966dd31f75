/*
 * Creates a WebView in code, makes it the whole content and loads one fixed page into it on
 * creation.
 */
package vn.valrevel.baotoday.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import vn.valrevel.baotoday.Utils.AppConstants;

/**
 * Shows the designer's portfolio page, AppConstants.PORTFOLIO_URL, in a WebView. Started with no
 * extras from the About screen's design button.
 */
public class ProfileDesignActivity extends AppCompatActivity {
    /**
     * Package-visible, and null until onCreate sets it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // Links open inside this view instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded after the client is set, so redirects of this first load also stay in
        // the view.
        webView.loadUrl(AppConstants.PORTFOLIO_URL);
    }
}
