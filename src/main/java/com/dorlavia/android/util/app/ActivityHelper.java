package com.dorlavia.android.util.app;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.dorlavia.android.util.Style;

/**
 * What a screen sets up before super.onCreate.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Loads the style file, so the views built afterwards take their sizes and colours from it.
     */
    public static void setup(Activity activity) {
        Style.loadStyleFile("style");
    }

    /**
     * Window settings: no title bar, full screen.
     */
    public static void setupWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
