/*
 * Shows one article page in a WebView inside a fragment, using an ad-blocking web client, an ad
 * area sized from a stored preference, and the host activity's loading indicator and refresh icon.
 * onCreate reads the page URL from the arguments. createContentView builds the view and loads that
 * URL. reload() shows the indicator again and reloads the URL, and onPageFinished hides the
 * indicator and shows the refresh icon. When the page has history, a released Back key goes
 * through backHandler, which calls goBack.
 */
package app.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.Utils.AppUtils;
import vn.valrevel.baotoday.activity.MainActivity;
import vn.valrevel.baotoday.model.AdBlockWebViewClient;
import vn.valrevel.baotoday.model.AdBlocker;

public class ArticleWebFragment extends BaseFragment {
    /**
     * Callback for passing a chosen link out; notifyListener forwards to it only while one is set,
     * and onDetach clears it.
     */
    public interface UriListener {

        void onLinkSelected(Uri uri);
    }
    /**
     * Argument key that onCreate reads the page URL from.
     */
    public static final String BUNDLE_URL = "BUNDLE_URL";
    private UriListener listener;
    private String url;
    private WebView webView;
    AVLoadingIndicatorView loadingIndicator;
    ImageView refreshIcon;
    View adView;
    ArrayList<String> urls;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_utilities, container, false);
        webView = v.findViewById(R.id.mWebview);
        adView = v.findViewById(R.id.viewAdmob);
        ViewGroup.LayoutParams layoutParams=adView.getLayoutParams();
        // The ad area height is the stored dp value plus 12, converted to pixels, plus 14 more
        // pixels; e.g. a stored 50 gives dpToPx(62) + 14, and with nothing stored the default 0
        // gives dpToPx(12) + 14.
        int height= preferences.getInt("PREFERENCE_SIZE_ABMOB",0);
        layoutParams.height= AppUtils.dpToPx(getContext(),height+12)+14;
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        loadingIndicator = ((MainActivity) getActivity()).getProgressLoading();
        refreshIcon = ((MainActivity) getActivity()).getImgRefresh();
        AppUtils.configureWebView(webView);
        AdBlocker.init(getActivity());
        urls = new ArrayList<>();
        webView.setWebViewClient(new AdBlockWebViewClient(true){
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 23 and later the request-based callback is mapped onto the older
                // four-argument form, so both routes end in the same handler, which leaves errors
                // unhandled.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingIndicator != null) {
                    loadingIndicator.hide();
                }
                if (refreshIcon != null) {
                    refreshIcon.setVisibility(View.VISIBLE);
                }
            }
        });
          webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, and only while the page has history;
                // returning false otherwise lets the host handle Back as usual.
                if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP && webView.canGoBack()) {
                    backHandler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });
        // url is empty when the argument was missing (onCreate defaults it to ""), and null when
        // there were no arguments at all; TextUtils.isEmpty skips loading in both cases.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        return v;
    }

    // Navigates the web view back when message 1 arrives
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webView.goBack();
            }
        }
    };

    public void notifyListener(Uri uri) {
        if (listener != null) {
            listener.onLinkSelected(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Does nothing until createContentView has set webView and the activity supplied an indicator;
     * the refresh icon stays hidden until onPageFinished shows it again.
     */
    public void reload() {
        if (loadingIndicator != null && webView != null) {
            loadingIndicator.show();
            refreshIcon.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaulting to "" keeps url non-null when the bundle lacks the key.
            url = getArguments().getString(BUNDLE_URL, "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
