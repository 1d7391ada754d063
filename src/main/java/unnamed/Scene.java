package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the renderer draws: sprites from one sheet over a clear colour. The focus is the sprite
 * that the view centres on.
 */
public class Scene {

    public final int id;
    public final TextureInfo textureInfo;
    public final List<SpriteData> sprites = new ArrayList<SpriteData>();
    public SpriteData focus;
    public int clearColor;

    public Scene(int id, TextureInfo textureInfo) {
        this.id = id;
        this.textureInfo = textureInfo;
    }
}
