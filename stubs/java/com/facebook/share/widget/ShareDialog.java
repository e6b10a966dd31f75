// Stands in for com.facebook.share.widget.ShareDialog (Facebook SDK sharing), which needs the Facebook
// app or Facebook's servers: show() sends the content's link as plain text with ACTION_SEND, to
// whichever app the user picks.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    /**
     * The fragment is ignored, while the SDK's dialog starts its share screen through it.
     */
    public ShareDialog(Fragment fragment) {
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(shareContent.getContentUrl()));
        activity.startActivity(intent);
    }
}
