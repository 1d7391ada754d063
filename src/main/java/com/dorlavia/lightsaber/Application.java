package com.dorlavia.lightsaber;

import android.content.Context;

import com.dorlavia.android.util.app.LifecycleHandler;
import com.dorlavia.lightsaber.engine.Engine;

import unnamed.FlashManager;

/**
 * The application: holds the parts that the screens share. Its lifecycle handler runs the
 * saber's work (sensor, sound, vibration) while the main screen is in front.
 */
public class Application extends android.app.Application implements LifecycleHandler.LifecycleListener {

    private Engine engine;
    private LifecycleHandler lifecycleHandler;
    private FlashManager flashManager;

    private static Application get(Context context) {
        return (Application) context.getApplicationContext();
    }

    public static Engine getEngine(Context context) {
        Application application = get(context);
        if (application.engine == null) {
            application.engine = new Engine(application);
        }
        return application.engine;
    }

    public static LifecycleHandler getLifecycleHandler(Context context) {
        Application application = get(context);
        if (application.lifecycleHandler == null) {
            application.lifecycleHandler = new LifecycleHandler(application);
        }
        return application.lifecycleHandler;
    }

    public static FlashManager getFlashManager(Context context) {
        Application application = get(context);
        if (application.flashManager == null) {
            application.flashManager = new FlashManager(application);
        }
        return application.flashManager;
    }

    @Override
    public void buildContent() {
    }

    /** The main screen resumes: the saber starts. */
    @Override
    public void resumeContent() {
        getEngine(this).start();
    }

    /** The main screen pauses: the saber stops. */
    @Override
    public void pauseContent() {
        getEngine(this).stop();
    }

    @Override
    public void releaseContent() {
    }
}
