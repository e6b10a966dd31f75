// Stands in for com.facebook.ads.Ad (Facebook Audience Network): what a callback names as its ad.
// The stand-in ads never load (see AdView).
package com.facebook.ads;

public interface Ad {
}
