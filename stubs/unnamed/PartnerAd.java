package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Stand-in for the partner ad network's ad, which can't be had here: it shows nothing, takes no
 * key press and only keeps its state.
 */
public class PartnerAd {

    public boolean shown;
    public boolean destroyed;
    public int refreshes;
    public int partnersShown;

    public PartnerAd(Activity activity) {
    }

    public void show() {
        shown = true;
    }

    public void refresh() {
        refreshes++;
    }

    public void destroy() {
        destroyed = true;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public boolean handleBackKey() {
        return false;
    }

    public void showPartners() {
        partnersShown++;
    }
}
