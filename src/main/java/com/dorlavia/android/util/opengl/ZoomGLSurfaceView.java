/*
 * A GL surface view for the engine, set up for OpenGL ES 2 with 8 bits per colour channel plus
 * alpha and a 16-bit depth buffer. The surface is translucent and layered as a media overlay so
 * that views behind it show through. The GLRenderer is built here but handed to GLSurfaceView only
 * in start, so start must follow construction. The zoom buttons call onZoomChanged with the
 * current level plus or minus one, and this class never changes the level itself, so a subclass
 * must override onZoomChanged for zoom to work. The buttons appear only after setContainer.
 */
package com.dorlavia.android.util.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.dorlavia.lightsaber.engine.Engine;

import unnamed.BackgroundPlugin;
import unnamed.Layer;

/**
 * A translucent GL view drawing the engine's scene, with zoom controls that it puts in its
 * container while zoom is enabled.
 */
public class ZoomGLSurfaceView extends GLSurfaceView {

    private final Engine engine;
    private final GLRenderer<Engine> renderer;
    private final ZoomControls zoomControls;

    public ZoomGLSurfaceView(Context context, Engine engine, SharedPreferences preferences, BackgroundPlugin plugin) {
        super(context);
        this.engine = engine;
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);

        renderer = new GLRenderer<Engine>(context, GLRenderer.ScreenMode.FIXED_HEIGHT, new Layer[] { new Layer() });
        renderer.attach(engine, preferences);
        renderer.lifecycleListener = plugin;

        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomChanged(getCurrentZoom() + 1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomChanged(getCurrentZoom() - 1);
            }
        });
    }

    /**
     * Called with the zoom level the user asks for.
     */
    public void onZoomChanged(int zoom) {
    }

    public int getCurrentZoom() {
        return engine.zoomControl.getLevel();
    }

    public void enableZoom() {
        zoomControls.setVisibility(VISIBLE);
    }

    public void disableZoom() {
        zoomControls.setVisibility(GONE);
        // Steps down one level at a time, so from level 3 it reports 2, 1 and 0 in turn. The start
        // level is read only once, so all the steps are reported even if onZoomChanged leaves the
        // level unchanged.
        for (int zoom = getCurrentZoom(); zoom > 0; zoom--) {
            onZoomChanged(zoom - 1);
        }
    }

    /**
     * Adds the zoom controls to the container, raised above its other views.
     */
    public void setContainer(FrameLayout container) {
        zoomControls.setTranslationZ(1);
        container.addView(zoomControls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void start() {
        setRenderer(renderer);
    }
}
