package unnamed;

import android.app.Activity;

import com.dorlavia.android.util.infosapps.InfosAppsActivity;
import com.dorlavia.android.util.infosapps.InfosLoader;

/**
 * The app's partners: its ad and the maker's other apps.
 */
public final class PartnerManager {

    private static final PartnerManager instance = new PartnerManager();

    public static PartnerManager getInstance() {
        return instance;
    }

    /**
     * Starts loading the other apps in the background, so they are known when the user asks.
     */
    public void init(Activity activity) {
        InfosLoader.load(activity, true, false);
    }

    public PartnerAd createPartnerAd(Activity activity) {
        return new PartnerAd(activity);
    }

    public void showOtherApps(Activity activity) {
        InfosAppsActivity.startIfAppsAvailable(activity);
    }

    /**
     * Nothing the manager holds depends on the configuration: the ad follows it itself.
     */
    public void onConfigurationChanged() {
    }
}
