/*
 * Replaces MenuActivity's layout with a centred vertical LinearLayout around the buttons, placed
 * in a CenteredLayout that is added into contentFrame rather than set as the content view.
 */
package com.dorlavia.android.util.app;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.widget.CenteredLayout;

public class MenuActivityGLSurfaceView extends MenuActivity
{
    @Override
    protected final void buildMenuView()
    {
        menuView = new CenteredLayout(this);

        // Any earlier background bitmap is recycled before the new views are built.
        recycleBackground();
        
        paddedFrame = new FrameLayout(this);
        LinearLayout buttonLayout = Style.newLinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.addView(menuButtons.getView());
        paddedFrame.addView(buttonLayout);
        
        menuView.setCenter(paddedFrame);
        
        contentFrame.addView(menuView);
    }
}
