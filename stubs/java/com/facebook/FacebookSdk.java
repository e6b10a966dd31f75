// Stands in for com.facebook.FacebookSdk (Facebook SDK core). The stand-in share dialog needs no
// set-up, so initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
