package com.dorlavia.android.util.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * Work run by TaskRunner: runInBackground off the UI thread, then onFinished on it.
 */
public abstract class BackgroundTask {

    protected final Activity activity;

    Dialog progress;

    private Object result;
    private Throwable failure;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    protected abstract Object runInBackground() throws Exception;

    protected abstract void onFinished();

    /**
     * The background work's result; rethrows what made it fail.
     */
    protected final Object getResult() throws Throwable {
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    final void run() {
        try {
            result = runInBackground();
        } catch (Throwable t) {
            failure = t;
        }
    }
}
