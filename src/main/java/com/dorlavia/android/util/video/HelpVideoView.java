package com.dorlavia.android.util.video;

import android.content.Context;
import android.graphics.Point;
import android.widget.VideoView;

/**
 * A video view no larger than its maximum size.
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
            setMeasuredDimension(Math.min(getMeasuredWidth(), maxSize.x), Math.min(getMeasuredHeight(), maxSize.y));
        }
    }

    public void release() {
        stopPlayback();
    }
}
