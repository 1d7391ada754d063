/*
 * Runs the app's main screen. It builds a frame whose layers are an optional background view, the
 * OpenGL view drawing the engine, and an overlay holding the title bar, then wires each layer to
 * the shared engine obtained from Application. Zoom gestures, overlay position changes and icon
 * visibility changes pass between views and engine through anonymous subclasses and a listener.
 * Resume and pause re-read stored preferences, drive the GL view, background view, flash manager
 * and lifecycle handler, and restack the layers so the header ends on top. buildContent must run
 * before resumeContent or pauseContent, which use the fields it sets.
 */
package com.dorlavia.lightsaber;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.opengl.ZoomGLSurfaceView;
import com.dorlavia.android.util.widget.CenteredLayout;
import com.dorlavia.lightsaber.engine.Engine;

import unnamed.BackgroundPlugin;
import unnamed.BackgroundSupport;
import unnamed.BackgroundView;
import unnamed.FlashManager;
import unnamed.IconVisibility;

public class Launcher extends PActivity {

    /**
     * Assigned late in buildContent, after the background plugin that reads it is created, so that
     * plugin must allow for it still being null.
     */
    protected CenteredLayout overlay;

    private FrameLayout rootLayout;
    private ZoomGLSurfaceView glView;
    private LinearLayout headerLayout;

    /**
     * Stays null when BackgroundSupport reports no support; resumeContent and pauseContent check
     * for that before using it.
     */
    private BackgroundView backgroundView;


    /**
     * Order matters here: the background view is added to the frame before the GL view and
     * overlay, so it is drawn beneath them, and the GL view gets its container and is started only
     * after all layers are in place.
     */
    @Override
    public void buildContent() {
        super.buildContent();

        //==========================================================================================
        // Objet moteur
        //==========================================================================================
        final Engine engine = Application.getEngine(this);

        //==========================================================================================
        // Indicate which skin to load
        //==========================================================================================
        engine.setSkin(Preferences.getSkin(prefs));

        //==========================================================================================
        // Greffon pour effacer le fond
        //==========================================================================================
        BackgroundPlugin plugin = new BackgroundPlugin(this) {

            // Clears the overlay's background so the layers beneath it show through.
            @Override
            protected final void hideBackground() {
                // Posted through runOnUiThread so the view change happens on the UI thread
                // whichever thread calls hideBackground.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The plugin exists before overlay is assigned, so a call that early finds
                        // null and does nothing.
                        if (overlay != null) {
                            overlay.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
            }
        };

        //==========================================================================================
        // Vue opengl
        //==========================================================================================
        glView = new ZoomGLSurfaceView(this, engine, prefs, plugin) {

            // Turns a requested zoom into one step of the engine's zoom control: with a current
            // zoom of 2, a request of 3 calls zoomIn, 1 calls zoomOut, and 2 changes nothing.
            @Override
            public final void onZoomChanged(int zoom) {
                if (zoom > getCurrentZoom()) {
                    engine.zoomControl.zoomIn();
                }
                if (zoom < getCurrentZoom()) {
                    engine.zoomControl.zoomOut();
                }
            }

        };

        // A FrameLayout stacks its children, later ones drawn over earlier ones, which the add
        // order below relies on.
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        // La vue de fond n'est ajoutee que si elle est disponible, sinon le fond reste opaque
        if (BackgroundSupport.isAvailable(this)) {
            // Guards against adding a second background view when one already exists.
            if (backgroundView == null) {
                backgroundView = new BackgroundView(this, prefs) {
                    @Override
                    public final boolean shouldShow() {
                        return BackgroundSupport.isAvailable(Launcher.this);
                    }
                };
                rootLayout.addView(backgroundView);
            }
        } else {
            // Without background support the transparency preference is stored as false, so the
            // rest of the app treats the background as opaque.
            Preferences.setBackgroundOpaque(prefs);
        }

        //==========================================================================================
        // On indique, a l'aide d'un ecouteur, a l'activite le code necessaire afin de cacher l'icone
        //==========================================================================================
        engine.iconVisibility.setListener(new IconVisibility.Listener() {
            @Override
            public final void onChanged(boolean iconHidden) {
                setIconHidden(iconHidden);
            }
        });

        //==========================================================================================
        // Barre de titre
        //==========================================================================================
        headerLayout = createTopBar();
        headerLayout.setGravity(Gravity.TOP);

        //==========================================================================================
        // On ajoute le layout qui va contenir l'icone/boutons de la barre de titre
        //==========================================================================================
        overlay = new CenteredLayout(this) {
            // Passes the overlay's desired horizontal position straight to the engine.
            @Override
            public final void onPositionChanged(int desiredX) {
                engine.setPosition(desiredX);
            }
        };
        overlay.setTop(headerLayout);

        //==========================================================================================
        // Chaque vue est ajoutee a la racine
        //==========================================================================================
        rootLayout.addView(glView);
        // Added after the GL view so the overlay and its title bar draw above the scene.
        rootLayout.addView(overlay);

        glView.setContainer(rootLayout);
        glView.start();

    }

    /**
     * Puts the preferences item, with id 100 and the platform preferences icon, ahead of any items
     * the superclass adds.
     */
    @Override
    public final void createMenu(Menu menu) {
        menu.add(0, 100, 0, AppStrings.getString("preferences"))
                .setIcon(android.R.drawable.ic_menu_preferences);
        super.createMenu(menu);
    }


    @Override
    protected void openPreferences() {
        startActivity(new Intent(this, Preferences.class));
    }

    /**
     * Re-applies preferences on every resume, so changes made in the preferences screen take
     * effect on return; the lifecycle handler is notified first and the flash manager is started
     * last, after the background view has been handed to it.
     */
    @Override
    public final void resumeContent() {
        super.resumeContent();

        Application.getLifecycleHandler(this).onResume();

        //===========================================================
        // Zoom selon les preferences
        //===========================================================
        if (Preferences.isZoomEnabled(prefs)) {
            // Zoom is switched on or off from the stored value, which is false when never set.
            glView.enableZoom();
        } else {
            glView.disableZoom();
        }

        glView.onResume();

        //===========================================================
        // Si le flash n'est pas accessible alors on le desactive
        //===========================================================
        FlashManager flashManager = Application.getFlashManager(this);
        // When the device has no flash, the flash preference is forced to false, so isFlashEnabled
        // below returns false.
        if (!flashManager.isFlashAvailable()) {
            Preferences.disableFlash(prefs);
        }

        if (backgroundView != null) {
            // Active if either the background is transparent or the flash is on: transparent false
            // with flash true still activates it, and only both false leaves it inactive.
            backgroundView.setActive(Preferences.isBackgroundTransparent(prefs) || Preferences.isFlashEnabled(prefs));
            flashManager.setBackgroundView(backgroundView);
        }

        // bringToFront moves each view to the top in turn, so after the loop the header is
        // topmost, then the overlay, then the GL view, all above the background view.
        final View[] views = {glView, overlay, headerLayout};
        for (View v : views) {
            v.bringToFront();
        }

        flashManager.start();
    }

    /**
     * Pauses in roughly the reverse order of resumeContent: views and flash first, lifecycle
     * handler last.
     */
    @Override
    public final void pauseContent() {
        super.pauseContent();

        glView.onPause();
        if (backgroundView != null) {
            backgroundView.pause();
        }

        Application.getFlashManager(this).stop();

        Application.getLifecycleHandler(this).onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Helper setup runs before super.onCreate; Android window settings must be applied before
        // content is set, which buildContent does through setContentView.
        ActivityHelper.setup(this);
        ActivityHelper.setupWindow(this);
        super.onCreate(savedInstanceState);
    }

}
