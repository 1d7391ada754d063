package com.dorlavia.android.util.widget;

import android.app.Activity;
import android.widget.Toast;

import com.dorlavia.android.util.AppStrings;

import unnamed.LogUtil;
import unnamed.Tracker;

/**
 * Reports a failure: logged, sent to analytics, and told to the user.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Activity activity, Throwable t) {
        LogUtil.error(LogUtil.getTag(activity.getClass()), t);
        Tracker.instance.trackError(String.valueOf(t));
        Toast.makeText(activity, AppStrings.getString("error.message"), Toast.LENGTH_LONG).show();
    }
}
