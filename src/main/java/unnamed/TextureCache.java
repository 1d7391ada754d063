/*
 * Uploads sprite-sheet bitmaps as GL textures and records each texture name under its resource id;
 * release deletes every recorded texture. load binds a new texture, sets linear filtering and edge
 * clamping, uploads level 0 and then recycles the bitmap, so the caller must not use that bitmap
 * afterwards. Both methods make GL calls and need a current GL context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GL textures of the sprite sheets, by resource id.
 */
public class TextureCache {

    public static final String LOG_TAG = "TextureCache";

    public final Map<Integer, Integer> textureIds = new HashMap<Integer, Integer>();

    /**
     * Uploads the bitmap as the texture of resId, then recycles it.
     */
    public void load(Context context, Bitmap bitmap, int resId, List<SpriteData> sprites, Point focusPoint) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        textureIds.put(resId, ids[0]);
        // sprites and focusPoint are read only by this debug log line.
        if (DebugFlags.isEnabled()) {
            Log.i(LOG_TAG, "texture " + ids[0] + ": " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + sprites.size()
                    + " sprites, focus " + focusPoint);
        }
        // Runs after texImage2D has handed the pixels to GL, so the texture does not depend on the
        // bitmap.
        bitmap.recycle();
    }

    /**
     * Deletes the GL textures of this cache.
     */
    public void release() {
        for (int id : textureIds.values()) {
            GLES20.glDeleteTextures(1, new int[] { id }, 0);
        }
        // Clearing the map means a second release finds no names and deletes nothing.
        textureIds.clear();
    }
}
