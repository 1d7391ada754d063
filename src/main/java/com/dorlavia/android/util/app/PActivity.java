/*
 * Base activity that gives every screen built on it a partner ad, a top bar, an options or popup
 * menu, and tracking. onCreate sets music as the volume stream and hands lifecycle calls to a
 * LifecycleHandler, which also supplies the preferences. The content steps buildContent,
 * pauseContent, resumeContent and releaseContent create, show, refresh and destroy the partner ad.
 * Items added in createMenu are handled by id in onOptionsItemSelected. Once createTopBar has
 * chosen the popup icon, the menu key opens a popup menu instead, and the key handlers also track
 * the menu key and volume presses for a hidden toggle.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.social.SocialShare;
import com.dorlavia.android.util.widget.PopupMenuHelper;

import com.dorlavia.util.AppConfig;
import unnamed.LogUtil;
import unnamed.PartnerAd;
import unnamed.PartnerManager;
import unnamed.ThemeUtil;
import unnamed.Tracker;

@SuppressWarnings("nls")
public class PActivity extends Activity
    implements LifecycleHandler.LifecycleListener
{
    /**
     * Computed from the runtime class, so each subclass logs and tracks events under its own tag.
     */
    protected final String TAG = LogUtil.getTag(getClass());
    
    private View partnerView;
    
    protected PartnerAd partnerAd = null;
    
    protected SharedPreferences prefs;
    
    private LifecycleHandler lifecycleHandler;
    
    /**
     * Counts of volume key presses seen while the menu key is held; onKeyDown updates them.
     */
    private int volumeUpCount;
    private int volumeDownCount;
    
    /*
     * Toggled by pressing volume down three times, then volume up three times, while the menu key is held
     */
    private boolean secretToggled = false;
    
    private boolean menuKeyDown = false;
    
    /*
     * New menu
     */
    protected boolean hasPopupMenu;
    
    /*
     * Update menu (onPrepareOptionsMenu)
     */
    private boolean updateMenu;
    
    /**
     * Icons are 48 dip square. Themes that use background icons get the drawable as the background
     * with that minimum size; others get it as the image.
     */
    private ImageView createIcon(int id)
    {
        ImageView iconView = new ImageView(this);
        
        int iconSize = GraphicsUtil.dpToPx(this, 48);
        
        if (ThemeUtil.usesBackgroundIcons(this))
        {
            iconView.setBackgroundResource(id);
            iconView.setMinimumHeight(iconSize);
            iconView.setMinimumWidth(iconSize);
        }
        else
        {
            iconView.setImageResource(id);
        }
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(layoutParams);
        return iconView;
    }
    
    private boolean isDebugUnlocked()
    {
        // A missing preference falls back to a default that differs from the compared value, so
        // the unlock stays off until exactly that number is stored.
        return prefs.getInt("pref.pactivity", 623) == 3644;
    }
    
    private boolean isFreeVersion()
    {
        // A build counts as free when the package name ends in ".free"; this gates the Paid menu
        // item, the other-apps icon, the popup menu and the menu-key handling in onKeyUp.
        return getPackageName().endsWith(".free");
    }
    
    private void logMenuItem(String item)
    {
        Tracker.instance.trackEvent(item + " from MenuItem", TAG);
    }
    
    protected final void logIcon(String item)
    {
        Tracker.instance.trackEvent(item + " from Icon", TAG);
    }
    
    private void setMenuKeyDown(boolean down)
    {
        // Only a change of state counts, and each new press of the menu key restarts the
        // volume-down count, so every hold starts a fresh sequence.
        if (menuKeyDown != down)
        {
            menuKeyDown = down;
            
            if (menuKeyDown)
            {
                volumeDownCount = 0;
            }
        }
    }
    
    protected final void setIconHidden(boolean state)
    {
        if (partnerView != null)
        {
            if (state)
            {
                // INVISIBLE keeps the icon's space, so the top bar does not shift.
                partnerView.setVisibility(View.INVISIBLE);
            }
            else
            {
                partnerView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void populateMenu(Menu menu)
    {
        // Fills the menu through onCreateOptionsMenu, so it stays empty when the popup menu is in
        // use.
        onCreateOptionsMenu(menu);
    }
    
    /**
     * Adds the items that onOptionsItemSelected handles; subclasses add their own, then call this.
     */
    public void createMenu(Menu menu)
    {
        // Partners is added only while a partner ad exists, and Paid only on free builds.
        menu.add(0, 101, 0, AppStrings.getString("menu.other.apps")).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 102, 0, AppStrings.getString("menu.share")).setIcon(android.R.drawable.ic_menu_share);
        if (partnerAd != null)
        {
            menu.add(0, 103, 0, AppStrings.getString("menu.partners"));
        }
        if (isFreeVersion())
        {
            menu.add(0, 104, 0, AppStrings.getString("menu.paid"));
        }
        menu.add(0, 105, 0, AppStrings.getString("menu.help")).setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, 106, 0, AppStrings.getString("menu.facebook"));
    }
    
    protected final LinearLayout createTopBar()
    {
        int paddingIconBottom = GraphicsUtil.dpToPx(this, 5);
        int paddingIconTop = GraphicsUtil.dpToPx(this, 5);
        int paddingIconLeft = GraphicsUtil.dpToPx(this, 5);
        int paddingIconRight = GraphicsUtil.dpToPx(this, 10);
        
        LinearLayout topLayout = Style.newLinearLayout(this);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        View preferencesView;
        
        // The popup icon is used only from HONEYCOMB on and only on free builds; every other case
        // gets a preferences icon that calls openPreferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isFreeVersion())
        {
            preferencesView = createIcon(android.R.drawable.ic_menu_more);
            
            // showPopupMenu finds its anchor by this id, so the two values must match.
            preferencesView.setId(1234);
            preferencesView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    showPopupMenu();
                }
            });
            
            preferencesView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public final boolean onTouch(View v, MotionEvent e)
                {
                    // Holding the icon counts as holding the menu key for the volume sequence in
                    // onKeyDown; returning false leaves the touch to the normal click handling.
                    setMenuKeyDown(e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE);
                    
                    return false;
                }
            });
            
            // From here on, onCreateOptionsMenu returns false and the menu key opens the popup
            // instead.
            hasPopupMenu = true;
        }
        else
        {
            preferencesView = createIcon(android.R.drawable.ic_menu_preferences);
            
            preferencesView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    openPreferences();
                    logIcon("Preferences");
                }
            });
        }
        
        preferencesView.setPadding(paddingIconLeft, paddingIconTop, paddingIconRight, paddingIconBottom);
        preferencesView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.addView(preferencesView);
        
        View middle = Style.newLinearLayout(this);
        // A weight-1 spacer takes the remaining width, pushing the left and right icons to the
        // bar's edges.
        LinearLayout.LayoutParams lpMiddle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        middle.setLayoutParams(lpMiddle);
        topLayout.addView(middle);
        
        View rightView = null;
        
        if (isFreeVersion())
        {
            rightView = createIcon(android.R.drawable.ic_menu_add);
            
            rightView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    openOtherApps();
                    logIcon("Other Apps");
                }
            });
        }
        
        // Non-free builds get the share icon in the right slot instead.
        if (rightView == null)
        {
            rightView = createIcon(android.R.drawable.ic_menu_share);
            
            rightView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    SocialShare.share(PActivity.this);
                    logIcon("Share");
                }
            });
        }
        
        // The right icon is the one that setIconHidden shows and hides.
        partnerView = rightView;
        
        if (partnerView != null)
        {
            // Paddings mirror the left icon's, giving 10 dip on the inner side and 5 dip on the
            // outer side.
            partnerView.setPadding(paddingIconRight, paddingIconTop, paddingIconLeft, paddingIconBottom);
            partnerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            topLayout.addView(partnerView);
        }
        
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return topLayout;
    }
    
    protected final void loadAd()
    {
        // At most one partner ad is made per activity, and none while the debug unlock is set.
        if (partnerAd == null && !isDebugUnlocked())
        {
            partnerAd = PartnerManager.getInstance().createPartnerAd(this);
        }
    }
    
    protected void openPreferences()
    {
        
    }
    
    protected final void openOtherApps()
    {
        PartnerManager.getInstance().showOtherApps(this);
    }

    protected final void showPopupMenu()
    {
        PopupMenuHelper.show(this, findViewById(1234));
        logIcon("PopupMenu");
    }
    
    @Override
    public void buildContent()
    {
        PartnerManager.getInstance().init(this);
        loadAd();
    }
    
    @Override
    public void pauseContent()
    {
        if (partnerAd != null)
        {
            partnerAd.show();
        }
    }
    
    @Override
    public void resumeContent()
    {
        // If the unlock was set while the screen was away, the ad is destroyed on the next resume;
        // otherwise any existing ad is refreshed.
        if (isDebugUnlocked() && partnerAd != null)
        {
            partnerAd.destroy();
            partnerAd = null;
        }
        
        if (partnerAd != null)
        {
            partnerAd.refresh();
        }
    }

    @Override
    public void releaseContent()
    {
        // Clearing the field lets loadAd create a new ad if content is built again.
        if (partnerAd != null)
        {
            partnerAd.destroy();
            partnerAd = null;
        }
    }
    
    @Override
    public void finish()
    {
        super.finish();
        
        ActivityTransitions.onFinish(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        
        // The handler is told first; PartnerManager hears of the change only when an ad exists.
        lifecycleHandler.onConfigurationChanged();
        
        if (partnerAd != null)
        {
            partnerAd.onConfigurationChanged(configuration);
            PartnerManager.getInstance().onConfigurationChanged();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /*
         * Audio Mode
         */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // prefs comes from the handler right after it is made, because isDebugUnlocked reads it
        // during ad loading and on resume.
        lifecycleHandler = new LifecycleHandler(this);
        
        prefs = lifecycleHandler.getPreferences();
        
        lifecycleHandler.onCreate();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false shows no options menu while the popup menu replaces it.
        if (hasPopupMenu)
        {
            return false;
        }
        else
        {
            createMenu(menu);
            return super.onCreateOptionsMenu(menu);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        lifecycleHandler.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        
        int eventKeyCode = event.getKeyCode();
        
        // Only the menu key's own events change the held flag here; onKeyUp clears it.
        if (eventKeyCode == KeyEvent.KEYCODE_MENU)
        {
            setMenuKeyDown(event.getAction() == KeyEvent.ACTION_DOWN);
        }
        
        if (menuKeyDown)
        {
            // A fourth volume-down press makes the count 4, so volume-up presses stop counting
            // until the menu key is pressed again and the count restarts at zero.
            if (eventKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                volumeDownCount++;
                if (volumeDownCount == 3)
                {
                    volumeUpCount = 0;
                }
            }

            if (volumeDownCount == 3)
            {
                if (eventKeyCode == KeyEvent.KEYCODE_VOLUME_UP)
                {
                    volumeUpCount++;
                }

                if (volumeUpCount == 3)
                {
                    boolean state = !secretToggled;

                    if (secretToggled != state)
                    {
                        secretToggled = state;
                    }
                }
            }
        }
        
        // The back key goes to the partner ad first; if the ad handles it, the activity's default
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && partnerAd != null && partnerAd.handleBackKey())
        {
            consumed = true;
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }
        
        return consumed;
    }
    
    /**
     * Handles KEYCODE_MENU
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            setMenuKeyDown(false);
        }

        // With the popup in use the menu key opens it; on non-free builds the key is reported as
        // consumed with no further action; anything else gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && hasPopupMenu)
        {
            showPopupMenu();
            consumed = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU && !isFreeVersion())
        {
            consumed = true;
        }
        else
        {
            consumed = super.onKeyUp(keyCode, event);
        }

        return consumed;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean consumed = true;
        
        // Id 100 is handled here but not added by createMenu, so a subclass that adds it gets
        // openPreferences; Help is only logged.
        switch (item.getItemId())
        {
        case 103:
            if (partnerAd != null)
            {
                logMenuItem("Partners");
                partnerAd.showPartners();
            }
            break;

        case 101:
            logMenuItem("Other Apps");
            openOtherApps();
            break;

        case 102:
            logMenuItem("Share");
            SocialShare.share(this);
            break;

        case 100:
            logMenuItem("Preferences");
            openPreferences();
            break;

        case 104:
            logMenuItem("Paid");
            // Opens the market page for the package named by package.paid in the app config.
            SocialShare.openMarket(this, AppConfig.getInstance().getString("package.paid"));
            break;

        case 105:
            logMenuItem("Help");
            break;

        case 106:
            logMenuItem("Facebook");
            SocialShare.openFacebook(this);
            break;
            
        default:
            consumed = super.onOptionsItemSelected(item);
            break;
        }
        return consumed;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        lifecycleHandler.onPause();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt from scratch only while updateMenu is set; clearing the flag makes
        // later showings reuse the menu.
        if (updateMenu)
        {
            menu.clear();
            onCreateOptionsMenu(menu);
            updateMenu = false;
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume()
    {

        super.onResume();
        
        lifecycleHandler.onResume();
    }
    
    @Override
    protected void onStart()
    {
        // The screen is tracked under the runtime class's simple name before the framework's
        // onStart runs.
        Tracker.instance.trackScreen(getClass().getSimpleName());
        
        super.onStart();
    }
}
