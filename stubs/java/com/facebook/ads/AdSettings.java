// Stands in for com.facebook.ads.AdSettings (Facebook Audience Network). The stand-in ads have no
// integration errors to report, so setting the mode does nothing.
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
