// Stands in for com.facebook.ads.AdError (Facebook Audience Network): the error an ad reports when it
// does not load, which with the stand-in is always (see AdView).
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
