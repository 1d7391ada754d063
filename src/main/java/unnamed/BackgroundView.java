/*
 * Shows the camera preview on a SurfaceView that registers itself for its holder's callbacks.
 * setActive opens the camera and pause releases it, while surfaceCreated and surfaceDestroyed
 * track whether the surface exists. The preview starts only when both a camera and a ready surface
 * are present, so it begins on whichever of setActive and surfaceCreated comes second. getCamera
 * hands the open camera, or null, to others.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's preview, shown behind the saber. While active it holds the camera, which the
 * flash shares; pause lets the camera go.
 */
@SuppressWarnings("deprecation")
public class BackgroundView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview cannot start without it.
     */
    private boolean surfaceReady;

    public BackgroundView(Context context, SharedPreferences preferences) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Whether the preview may show at all.
     */
    public boolean shouldShow() {
        return true;
    }

    public void setActive(boolean active) {
        if (active && shouldShow()) {
            // Opening only when no camera is held keeps a repeated setActive(true) from opening it
            // again.
            if (camera == null) {
                camera = Camera.open();
                startPreview();
            }
        } else {
            // When the view is inactive or not allowed to show, the camera is stopped and
            // released.
            pause();
        }
    }

    public void pause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    private void startPreview() {
        if (camera != null && surfaceReady) {
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Only the preview stops here; the camera stays open so that a new surface can restart it
        // in surfaceCreated.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
