/*
 * Runs a task's background work on a new thread while an indeterminate progress dialog shows, then
 * posts onFinished to the UI thread. The dialog is not dismissed here, so onFinished has to call
 * dismiss. execute must itself be called on the UI thread, because it shows a dialog.
 */
package com.dorlavia.android.util.widget;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.dorlavia.android.util.AppStrings;

/**
 * Runs a BackgroundTask on its own thread behind a progress dialog, and shows dialogs.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    @SuppressWarnings("deprecation")
    public static void execute(final BackgroundTask task) {
        task.progress = ProgressDialog.show(task.activity, null, AppStrings.getString("loading"), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                task.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.onFinished();
                    }
                });
            }
        }).start();
    }

    public static void dismiss(BackgroundTask task) {
        // The null check makes a second dismiss do nothing.
        if (task.progress != null) {
            task.progress.dismiss();
            task.progress = null;
        }
    }

    public static void show(Dialog dialog) {
        dialog.show();
    }
}
