package com.dorlavia.android.util.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a view in a frame that centres it, so the wrapper can stretch while the view keeps its
 * own size.
 */
public final class ViewWrapper {

    private ViewWrapper() {
    }

    public static View wrap(View view) {
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }
}
