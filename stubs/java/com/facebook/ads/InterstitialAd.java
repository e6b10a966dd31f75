// Stands in for com.facebook.ads.InterstitialAd (Facebook Audience Network), which is not served and
// needs Facebook's servers. Its ad never loads: isAdLoaded stays false, show() shows nothing, and a
// load reports onError to the listener, on the main looper.
// Test hook: while fill is set, a load fills (isAdLoaded true, onAdLoaded) and dismiss() closes the
// shown ad, reporting to the listener of the load that was shown, as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public static boolean fill;

    private InterstitialAdListener listener;
    private InterstitialAdListener shownListener;
    private boolean loaded;

    /**
     * context and placementId are dropped here, while the SDK's interstitial requests its ad for
     * that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        final InterstitialAdListener current = listener;
        // loaded is set at once, before any callback runs, whereas the SDK reports isAdLoaded true
        // only once an ad has arrived.
        final boolean filled = loaded = fill;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (filled) {
                    current.onAdLoaded(InterstitialAd.this);
                } else {
                    current.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            });
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        shownListener = listener;
        return loaded;
    }

    public void dismiss() {
        if (shownListener != null) {
            shownListener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        listener = null;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
