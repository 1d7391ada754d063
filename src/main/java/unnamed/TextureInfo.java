package unnamed;

/**
 * A scene's sprite sheet: its resource, its size in pixels, and how many times the surface's
 * size it may be before it is scaled down when loaded.
 */
public class TextureInfo {

    public final int resId;
    public final int width;
    public final int height;
    public final int maxWidthFactor;
    public final int maxHeightFactor;

    public TextureInfo(int resId, int width, int height, int maxWidthFactor, int maxHeightFactor) {
        this.resId = resId;
        this.width = width;
        this.height = height;
        this.maxWidthFactor = maxWidthFactor;
        this.maxHeightFactor = maxHeightFactor;
    }
}
