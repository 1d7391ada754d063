package com.dorlavia.android.util.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Forwards an owner's lifecycle to its listener hooks: onCreate builds the content, onResume
 * resumes, onPause pauses and onDestroy releases; a configuration change builds the content
 * again.
 */
public class LifecycleHandler {

    public interface LifecycleListener {
        void buildContent();

        void resumeContent();

        void pauseContent();

        void releaseContent();
    }

    private final Context context;
    private final LifecycleListener listener;

    public <T extends Context & LifecycleListener> LifecycleHandler(T owner) {
        this.context = owner;
        this.listener = owner;
    }

    /**
     * The default shared preferences, the file the Preference widgets persist to.
     */
    @SuppressWarnings("deprecation")
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void onCreate() {
        listener.buildContent();
    }

    public void onResume() {
        listener.resumeContent();
    }

    public void onPause() {
        listener.pauseContent();
    }

    public void onDestroy() {
        listener.releaseContent();
    }

    public void onConfigurationChanged() {
        listener.buildContent();
    }
}
