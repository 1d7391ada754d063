/*
 * Twelve fixed RGB colours, in the order the swatches are laid out; the array's length sets how
 * many swatches a picker builds.
 */
package unnamed;

import android.graphics.Color;

/**
 * The colours offered by the colour pickers.
 */
public final class ColorPalette {

    public static final int[] colors = {
            Color.rgb(255, 0, 0), Color.rgb(255, 128, 0), Color.rgb(255, 255, 0), Color.rgb(0, 255, 0),
            Color.rgb(0, 255, 255), Color.rgb(0, 64, 255), Color.rgb(156, 87, 242), Color.rgb(255, 0, 255),
            Color.rgb(255, 255, 255), Color.rgb(128, 128, 128), Color.rgb(0, 64, 0), Color.rgb(0, 0, 0),
    };

    private ColorPalette() {
    }
}
