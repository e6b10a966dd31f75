/*
 * Lazily created singleton whose one method starts the given intent.
 */
package vn.valrevel.baotoday.Utils.base;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the article screens. Nothing reads a snapshot of the screen left behind, so none is kept:
 * the intent is started as it is.
 */
public class ScreenshotCache {
    private static ScreenshotCache instance;

    public static ScreenshotCache getInstance() {
        if (instance == null) {
            instance = new ScreenshotCache();
        }
        return instance;
    }

    public void startActivityWithSnapshot(Context context, Intent intent) {
        // From a non-Activity context, Android requires FLAG_ACTIVITY_NEW_TASK on the intent, and
        // this method adds no flags.
        context.startActivity(intent);
    }
}
