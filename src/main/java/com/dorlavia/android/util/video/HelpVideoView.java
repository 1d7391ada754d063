/*
 * A video view that shrinks its measured size to fit inside maxSize while keeping its proportions,
 * and never enlarges it. With no maximum set it measures exactly as VideoView does.
 */
package com.dorlavia.android.util.video;

import android.content.Context;
import android.graphics.Point;
import android.widget.VideoView;

/**
 * A video view no larger than its maximum size, its proportions kept.
 */
public class HelpVideoView extends VideoView {

    private Point maxSize;

    public HelpVideoView(Context context) {
        super(context);
    }

    public void setMaxSize(Point maxSize) {
        this.maxSize = maxSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxSize != null) {
            // Example: a measured size of 1280 x 720 with a 640 x 640 maximum gives scale min(1,
            // 0.5, 0.89) = 0.5, so the view measures 640 x 360.
            float scale = Math.min(1, Math.min(maxSize.x / (float) getMeasuredWidth(), maxSize.y / (float) getMeasuredHeight()));
            setMeasuredDimension((int) (getMeasuredWidth() * scale), (int) (getMeasuredHeight() * scale));
        }
    }

    public void release() {
        stopPlayback();
    }
}
