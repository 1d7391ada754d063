package com.dorlavia.android.util.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A dimmed cover with a spinner, shown while the help is not ready.
 */
public class HelpOverlay extends FrameLayout {

    public HelpOverlay(Context context) {
        super(context);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Open to the activity, which hands its configuration changes on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
