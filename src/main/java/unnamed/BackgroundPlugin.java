package unnamed;

import android.app.Activity;

import com.dorlavia.android.util.opengl.GLRenderer;

/**
 * Listens to the renderer: once the GL view has loaded, whatever covered the background while
 * it loaded is hidden.
 */
public abstract class BackgroundPlugin implements GLRenderer.LifecycleListener {

    public BackgroundPlugin(Activity activity) {
    }

    protected abstract void hideBackground();

    @Override
    public void onInitialize() {
    }

    @Override
    public void onLoaded() {
        hideBackground();
    }
}
