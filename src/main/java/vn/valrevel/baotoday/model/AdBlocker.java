/*
 * Keeps one set of lower-cased hosts in static state, shared by the whole process, which load
 * fills from an asset and isAd queries. load and isAd both lock on the class, so a check made
 * while the file is being read waits for the read to end. init only moves load onto a new thread.
 * AdBlockWebViewClient calls load directly, and calls createEmptyResource for every URL it
 * rejects.
 */
package vn.valrevel.baotoday.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import vn.valrevel.baotoday.Utils.AppUtils;

/**
 * Knows the ad servers, from the host list in assets/ad_hosts.txt (one host a line, # for
 * comments). A URL is an ad when its host or any domain above it is listed. init loads the list
 * once, in the background; until it is loaded nothing counts as an ad.
 */
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();
    /**
     * Set before the file is read, so the body of load runs at most once per process, even when
     * the read fails part way.
     */
    private static boolean loaded = false;

    public static void init(Context context) {
        // The application context is kept instead of the caller's, so the thread holds no
        // Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(appContext);
            }
        }).start();
    }

    static synchronized void load(Context context) {
        if (loaded) return;
        loaded = true;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // Lower-cased with a fixed locale, and isAd lower-cases the same way, so
                    // matching ignores case in both the file and the URL.
                    AD_HOSTS.add(line.toLowerCase(Locale.US));
                }
            }
        } catch (IOException e) {
            AppUtils.logThrowable(e);
        }
    }

    public static synchronized boolean isAd(String url) {
        // Null or empty input and URLs without a host, such as relative ones, are never ads.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.US);
        while (true) {
            if (AD_HOSTS.contains(host)) return true;
            int dot = host.indexOf('.');
            if (dot < 0) return false;
            // Drops the first label and tries again: for host a.b.c the set is checked for a.b.c,
            // then b.c, then c, and the loop stops when no dot is left.
            host = host.substring(dot + 1);
        }
    }

    public static WebResourceResponse createEmptyResource() {
        // Builds a new response with an empty stream on each call, so no two requests share one.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
