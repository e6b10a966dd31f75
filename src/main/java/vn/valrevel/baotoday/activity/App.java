/*
 * Counts started activities and keeps one foreground flag. Any resumed activity sets the flag; the
 * count falling to zero, or a direct call to onEnterBackground, clears it. getInstance returns the
 * object saved in onCreate, so it is null before the application is created.
 */
package vn.valrevel.baotoday.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application. It follows the activities' lifecycle to tell whether the app is in the
 * foreground; MainActivity shows an interstitial only then, and marks the app as left while the
 * ad covers it. The next resumed activity brings it back to the foreground.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static App instance;

    private boolean inForeground;
    /**
     * Started activities minus stopped ones. Moving from A to B starts B (count 2) before A stops
     * (count 1), so a switch inside the app never reaches zero.
     */
    private int startedActivities;

    public static App getInstance() {
        return instance;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Can be called from outside. The flag stays false only until the next onActivityResumed.
     */
    public void onEnterBackground() {
        inForeground = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The last visible activity stopped: the user has left the app.
        if (--startedActivities == 0) {
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
