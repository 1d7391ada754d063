package com.dorlavia.lightsaber;

import android.content.Context;

import unnamed.FlashManager;

/**
 * The application: holds the parts that the screens share.
 */
public class Application extends android.app.Application {

    private FlashManager flashManager;

    private static Application get(Context context) {
        return (Application) context.getApplicationContext();
    }

    public static FlashManager getFlashManager(Context context) {
        Application application = get(context);
        if (application.flashManager == null) {
            application.flashManager = new FlashManager(application);
        }
        return application.flashManager;
    }
}
