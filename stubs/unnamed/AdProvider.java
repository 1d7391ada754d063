package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service of the settings screen, which can't be had here. Nothing is paid
 * for here, so the app is never ad free.
 */
public class AdProvider {

    private static final AdProvider instance = new AdProvider();

    public static AdProvider getInstance() {
        return instance;
    }

    public boolean isAdFree(Context context) {
        return false;
    }

    public AdManager createAdManager(Activity activity) {
        return new AdManager();
    }
}
