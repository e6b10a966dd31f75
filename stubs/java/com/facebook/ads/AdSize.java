// Stands in for com.facebook.ads.AdSize (Facebook Audience Network): the banner sizes the app asks for.
// The stand-in banner never loads, so it takes no room whatever its size.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
