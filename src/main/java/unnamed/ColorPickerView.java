/*
 * Builds a picker of colour swatches. Each palette colour is scaled in brightness, drawn as a 48
 * dp square and laid four to a row, below a hidden comparison row that holds the saved colour and
 * the current one. Clicking a swatch calls select, which records the colour, repaints the
 * current-colour square, redraws every outline and tells the listener. Only swatches whose
 * adjusted colour equals the current colour are outlined, so a current colour absent from the
 * adjusted palette leaves none outlined.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlavia.android.util.graphics.GraphicsUtil;

/**
 * Swatches of ColorPalette.colors, four to a row, shown at the given brightness; the current
 * colour is outlined in the selection colour. In advanced mode a row above compares the saved
 * colour with the current one.
 */
public class ColorPickerView extends LinearLayout {

    public interface OnColorChangedListener {
        void onColorChanged(ColorPickerView colorPickerView, int color);
    }

    private static final int COLUMNS = 4;

    private final OnColorChangedListener listener;
    private final int selectedColor;
    private final LinearLayout comparison;
    private final View currentView;
    private final View[] swatches = new View[ColorPalette.colors.length];
    private final int[] swatchColors = new int[ColorPalette.colors.length];

    /**
     * The current colour; it starts as currentColor and becomes the adjusted colour of the last
     * clicked swatch.
     */
    private int color;
    private boolean autoSelection;
    /**
     * Stays false until a swatch is clicked, then takes the value autoSelection has at that click.
     */
    private boolean selectionComplete;

    public ColorPickerView(Context context, OnColorChangedListener listener, int savedColor, int currentColor,
            int selectedColor, float brightness) {
        super(context);
        this.listener = listener;
        this.selectedColor = selectedColor;
        this.color = currentColor;
        setOrientation(VERTICAL);

        comparison = new LinearLayout(context);
        comparison.addView(newSwatch(savedColor));
        currentView = newSwatch(currentColor);
        comparison.addView(currentView);
        comparison.setVisibility(GONE);
        addView(comparison);

        LinearLayout row = null;
        for (int i = 0; i < swatches.length; i++) {
            // Every fourth swatch begins a new row; with twelve colours, indices 0, 4 and 8 start
            // the three rows.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            float[] hsv = new float[3];
            Color.colorToHSV(ColorPalette.colors[i], hsv);
            // Scales the HSV value by brightness, capped at 1, and leaves hue and saturation
            // alone. For example, grey 128 has a value of about 0.50, and brightness 2 raises it
            // to 1.0, giving white.
            hsv[2] = Math.min(1f, hsv[2] * brightness);
            swatchColors[i] = Color.HSVToColor(hsv);
            // A final copy for the click listener, so each listener selects its own swatch's
            // adjusted colour.
            final int swatchColor = swatchColors[i];
            swatches[i] = newSwatch(swatchColor);
            swatches[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(swatchColor);
                }
            });
            row.addView(swatches[i]);
        }
        outline();
    }

    private View newSwatch(int swatchColor) {
        View swatch = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(swatchColor);
        swatch.setBackground(shape);
        int size = GraphicsUtil.dpToPx(getContext(), 48);
        LayoutParams params = new LayoutParams(size, size);
        // A margin of an eighth of the size on every side, about 6 dp around each 48 dp square.
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return swatch;
    }

    private void select(int newColor) {
        color = newColor;
        // Set at click time, so a later setAutoSelection call changes nothing until the next
        // click.
        selectionComplete = autoSelection;
        ((GradientDrawable) currentView.getBackground()).setColor(newColor);
        outline();
        listener.onColorChanged(this, newColor);
    }

    private void outline() {
        int stroke = GraphicsUtil.dpToPx(getContext(), 3);
        for (int i = 0; i < swatches.length; i++) {
            ((GradientDrawable) swatches[i].getBackground()).setStroke(swatchColors[i] == color ? stroke : 0, selectedColor);
        }
    }

    /**
     * With auto selection, touching a swatch completes the selection.
     */
    public void setAutoSelection(boolean autoSelection) {
        this.autoSelection = autoSelection;
    }

    public void setAdvancedMode(boolean advancedMode) {
        comparison.setVisibility(advancedMode ? VISIBLE : GONE);
    }

    public boolean isSelectionComplete() {
        return selectionComplete;
    }
}
