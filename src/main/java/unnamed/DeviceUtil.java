package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True when the device's natural orientation (rotation 0) is portrait: the current
     * orientation is portrait at rotation 0 or 180, or landscape at rotation 90 or 270.
     */
    public static boolean isNaturalPortrait(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return portrait != turned;
    }
}
