package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the analytics service's install-referrer handler, which can't be had here: it
 * records each install broadcast's referrer through the Tracker stand-in.
 */
public class Installer {

    public static final Installer receiver = new Installer();

    public void handle(Context context, Intent intent) {
        Tracker.instance.trackEvent("install referrer " + intent.getStringExtra("referrer"), context.getPackageName());
    }
}
