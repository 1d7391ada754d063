package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera flash, lit briefly on demand. It shares the camera that the background view opened:
 * start takes it, stop turns the flash off and lets it go.
 */
@SuppressWarnings("deprecation")
public class FlashManager {

    private static final long FLASH_MILLIS = 150;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnOff = new Runnable() {
        @Override
        public void run() {
            setTorch(false);
        }
    };

    private BackgroundView backgroundView;
    private Camera camera;

    public FlashManager(Context context) {
        this.context = context;
    }

    public boolean isFlashAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void setBackgroundView(BackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void start() {
        camera = (backgroundView != null && isFlashAvailable()) ? backgroundView.getCamera() : null;
    }

    public void stop() {
        handler.removeCallbacks(turnOff);
        setTorch(false);
        camera = null;
    }

    /**
     * Lights the flash for a moment; does nothing before start or without a camera.
     */
    public void flash() {
        if (camera != null) {
            setTorch(true);
            handler.removeCallbacks(turnOff);
            handler.postDelayed(turnOff, FLASH_MILLIS);
        }
    }

    private void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
