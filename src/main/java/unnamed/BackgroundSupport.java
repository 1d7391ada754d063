package unnamed;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera background can be shown only when the device has a camera.
 */
public final class BackgroundSupport {

    private BackgroundSupport() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        return Camera.getNumberOfCameras() > 0;
    }
}
