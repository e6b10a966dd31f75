// Stands in for com.google.android.gms.tasks.Tasks (see Task.java): forResult makes a task that has
// already succeeded.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
                final Task<TResult> task = this;
                new Handler(Looper.getMainLooper()).post(() -> {
                    // This checks only for a destroyed activity, while the real task drops an
                    // activity's listener from onStop on.
                    if (!activity.isDestroyed()) {
                        listener.onComplete(task);
                    }
                });
                return this;
            }
        };
    }
}
