package unnamed;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * A piece of the sprite sheet (bounds, in the sheet's pixels) drawn centred at x, y with the
 * given size, in model space, tinted by color.
 */
public class SpriteData {

    public final Rect bounds;
    public float x;
    public float y;
    public float width;
    public float height;
    public int color = Color.WHITE;

    public SpriteData(Rect bounds, float y, float width, float height) {
        this.bounds = bounds;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
