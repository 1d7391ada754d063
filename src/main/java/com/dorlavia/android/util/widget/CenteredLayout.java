package com.dorlavia.android.util.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Layout with four places: along the top, at the left, in the centre and at the right. A drag
 * across it reports the touched x through onPositionChanged.
 */
public class CenteredLayout extends RelativeLayout {

    public CenteredLayout(Context context) {
        super(context);
    }

    public void setTop(View view) {
        place(view, ViewGroup.LayoutParams.MATCH_PARENT, ALIGN_PARENT_TOP);
    }

    public void setLeft(View view) {
        place(view, ViewGroup.LayoutParams.WRAP_CONTENT, ALIGN_PARENT_LEFT, CENTER_VERTICAL);
    }

    public void setCenter(View view) {
        place(view, ViewGroup.LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT);
    }

    public void setRight(View view) {
        place(view, ViewGroup.LayoutParams.WRAP_CONTENT, ALIGN_PARENT_RIGHT, CENTER_VERTICAL);
    }

    private void place(View view, int width, int... rules) {
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int rule : rules) {
            params.addRule(rule);
        }
        addView(view, params);
    }

    /**
     * Called with the touched x while the user drags across the layout.
     */
    public void onPositionChanged(int desiredX) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            onPositionChanged((int) event.getX());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
