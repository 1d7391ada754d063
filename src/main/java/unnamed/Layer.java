package unnamed;

import android.content.Context;

import com.dorlavia.lightsaber.engine.Engine;

/**
 * Draws the sprites of the bound scene; a subclass can draw more.
 */
public class Layer {

    protected Engine engine;
    protected Context context;
    protected Scene scene;

    public void setup(Engine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    /**
     * Called with each new batch, before the scene is bound; the sprites need nothing here.
     */
    public void init(RenderBatch batch) {
    }

    public void bindScene(Scene scene) {
        this.scene = scene;
    }

    public void draw(RenderBatch batch) {
        for (SpriteData sprite : scene.sprites) {
            batch.draw(sprite, scene.textureInfo);
        }
    }
}
