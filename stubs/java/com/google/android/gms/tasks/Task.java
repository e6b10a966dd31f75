// Stands in for com.google.android.gms.tasks.Task (Play services tasks), which the Remote Config
// stand-in returns. Its tasks are complete when returned; a listener is called on the main looper,
// as the real one is, unless its activity has been destroyed by then.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
