/*
 * Fade animations taken from the platform's own resources. onFinish sets the fade pair for the
 * screen change just asked for, while animateIn and animateOut start a fade on one view and do
 * nothing for a null view.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Fades between screens and fades a screen's content in and out.
 */
public final class ActivityTransitions {

    private ActivityTransitions() {
    }

    @SuppressWarnings("deprecation")
    public static void onFinish(Activity activity) {
        // Affects only the transition that was just started or finished, so it must come right
        // after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateIn(Activity activity, View view) {
        animate(activity, view, android.R.anim.fade_in);
    }

    public static void animateOut(Activity activity, View view) {
        animate(activity, view, android.R.anim.fade_out);
    }

    private static void animate(Activity activity, View view, int animationId) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, animationId));
        }
    }
}
