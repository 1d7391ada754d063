package unnamed;

import android.content.res.Configuration;

/**
 * Stand-in for an ad shown on the settings screen: it shows nothing and only keeps its state.
 */
public class AdManager {

    public boolean paused;
    public boolean destroyed;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
