/*
 * Builds a menu screen around MenuButtons and keeps it clickable only while it is on top.
 * buildContent runs PActivity's setup, creates the buttons with their style keys and then calls
 * buildMenuView, which subclasses may replace. The pause and resume steps animate the menu out and
 * back in. Every leaf view is made unclickable before another activity or a dialog opens, and
 * clickable again on resume. The logo and background bitmaps are recycled when content is
 * released.
 */
package com.dorlavia.android.util.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.CenteredLayout;

/**
 * Menu screen: a centred layout that holds MenuButtons, with views made unclickable while another
 * activity or dialog is shown and clickable again on resumeContent.
 */
public class MenuActivity extends PActivity
{
    protected FrameLayout contentFrame;
    protected FrameLayout paddedFrame;
    
    protected MenuButtons menuButtons = null;
    private ImageView bannerView = null;
 
    protected Bitmap logoBitmap = null;
    protected Bitmap backgroundBitmap = null;
    
    protected CenteredLayout menuView = null;
    
    /**
     * Needs menuButtons to be set first, as buildContent does; any earlier background bitmap is
     * recycled before the frames are rebuilt.
     */
    protected void buildMenuView()
    {
        menuView = new CenteredLayout(this);
        
        setContentView(menuView);
        
        contentFrame = new FrameLayout(this);
        paddedFrame = new FrameLayout(this);
        
        recycleBackground();
        
        paddedFrame.addView(menuButtons.getView());
        paddedFrame.setPadding(0, 0, 0, 0);
        
        contentFrame.addView(paddedFrame);
        
        menuView.setCenter(contentFrame);
    }
    
    @Override
    public final void pauseContent()
    {
        super.pauseContent();
        
        // The menu animates out when the screen pauses, and animateIn in resumeContent brings it back.
        ActivityTransitions.animateOut(this, menuView);
    }
    
    @Override
    public final void resumeContent()
    {
        super.resumeContent();
        
        if (menuButtons != null)
        {
            menuButtons.refresh();
        }
        
        ActivityTransitions.animateIn(this, menuView);
        
        // Undoes the disabling done in startActivity and onCreateDialog, so buttons respond again
        // once the screen resumes.
        setClickableRecursive(menuView, true);
    }

    /**
     * Only leaf views change: a ViewGroup is walked through its children but keeps its own
     * clickable flag.
     */
    private static void setClickableRecursive(View view, boolean clickable)
    {
        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i=0 ; i < viewGroup.getChildCount() ; i++)
            {
                setClickableRecursive(viewGroup.getChildAt(i), clickable);
            }
        }
        else
        {
            view.setClickable(clickable);
        }
    }
    
    public final void recycleBackground()
    {
        if (backgroundBitmap != null)
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        
        Point point = GraphicsUtil.getScreenSize(this);
        
        if (bannerView != null)
        {
            if (point != null)
            {
                // Caps the banner at a quarter of the screen height; on an 800 px tall screen the
                // maximum becomes 200 px.
                bannerView.setMaxHeight(point.y * 25 /100);
            }
            
            bannerView.invalidate();
        }
    }

    @Override
    public void finish()
    {
        ActivityTransitions.onFinish(this);
        
        super.finish();
    }

    @Override
    public final void releaseContent()
    {
        // PActivity destroys the partner ad first; each bitmap is then cleared after recycling, so
        // a repeated call does not recycle it twice.
        super.releaseContent();
        
        if (logoBitmap != null)
        {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        
        if (backgroundBitmap != null)
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Disabled before the dialog is created, so taps reach no menu button until resumeContent
        // enables them again.
        setClickableRecursive(menuView, false);
        return super.onCreateDialog(id);
    }

    @Override
    public final void buildContent()
    {
        super.buildContent();
        
        menuButtons = new MenuButtons(this);
        
        // The style keys are set before buildMenuView places the buttons' view.
        menuButtons.setTextSizeKey("style.menu.button.text.size");
        menuButtons.setTextColorKey("style.menu.button.text.color");
        
        buildMenuView();
    }
    
    @Override
    public void startActivity(Intent intent)
    {
        // Disabled before launching, so further taps on the menu are ignored until resumeContent.
        setClickableRecursive(menuView, false);
        super.startActivity(intent);
    }    
}
