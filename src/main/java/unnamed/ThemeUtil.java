package unnamed;

import android.content.Context;
import android.os.Build;

public final class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * Before the Holo themes (SDK 11) the top bar's icons are set as backgrounds, so they fill
     * their square; later themes show them as images.
     */
    public static boolean usesBackgroundIcons(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
