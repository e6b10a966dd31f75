/*
 * Decides for each resource request whether to serve it or return an empty body, using AdBlocker's
 * host list only when the flag given at construction is on.
 */
package vn.valrevel.baotoday.model;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that, when blockAds is set, answers requests to ad servers (AdBlocker) with an
 * empty response instead of loading them. The screens subclass it for their page callbacks.
 */
public class AdBlockWebViewClient extends WebViewClient {
    /**
     * Fixed for the client's lifetime; false makes this client behave as a plain WebViewClient and
     * never touch AdBlocker.
     */
    private final boolean blockAds;

    public AdBlockWebViewClient(boolean blockAds) {
        this.blockAds = blockAds;
    }

    // On API 21+ the WebResourceRequest overload hands the URL on to this one.
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (blockAds) {
            // Runs on the WebView's loader thread, so the list can be read here when no screen has
            // called AdBlocker.init.
            AdBlocker.load(view.getContext());
            if (AdBlocker.isAd(url)) {
                return AdBlocker.createEmptyResource();
            }
        }
        // WebViewClient's own answer is null, which lets the WebView fetch the resource as usual.
        return super.shouldInterceptRequest(view, url);
    }
}
