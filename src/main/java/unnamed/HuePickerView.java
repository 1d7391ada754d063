/*
 * Lets the user pick a hue with a seek bar and previews it on a tinted image.
 * ColorPickerHueConfiguration, built from the starting hue, supplies the image size, the hue
 * range, the key step and the initial hue. The seek bar runs from 0 to hueMax - hueMin, and
 * getProgress shifts its value back up by hueMin. Every progress change, whether from the user or
 * from code, retints the image and, if a listener is set, reports the shifted hue.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dorlavia.android.util.widget.colorpicker.ColorPickerHueConfiguration;

/**
 * The hue image tinted in the chosen hue over the given background colour, above a seek bar
 * that picks the hue. Hue, image size and the hue bounds come from ColorPickerHueConfiguration.
 */
public class HuePickerView extends LinearLayout {

    public interface OnHueChangedListener {
        void onHueChanged(int progress);
    }

    private final ColorPickerHueConfiguration configuration;
    private final ImageView image;
    private final SeekBar seekBar;
    private OnHueChangedListener listener;

    public HuePickerView(Context context, int hue, int backgroundColor, int hueResId) {
        super(context);
        setOrientation(VERTICAL);
        configuration = ColorPickerHueConfiguration.withHue(hue);

        image = new ImageView(context);
        image.setImageResource(hueResId);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setBackgroundColor(backgroundColor);
        addView(image, new LayoutParams(configuration.width, configuration.height));

        seekBar = new SeekBar(context);
        // The bar counts from zero, so its maximum is the span of the hue range; for example,
        // hueMin 10 and hueMax 350 give a maximum of 340.
        seekBar.setMax(configuration.hueMax - configuration.hueMin);
        seekBar.setKeyProgressIncrement(configuration.step);
        // The change listener is attached only after this line, so setting the initial progress
        // reports nothing; the tint call at the end of the constructor paints the starting hue
        // instead.
        seekBar.setProgress(configuration.hue - configuration.hueMin);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                tint();
                if (listener != null) {
                    listener.onHueChanged(getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tint();
    }

    /**
     * The colour of a hue at the configured saturation, full value.
     */
    public static int toColor(int hue) {
        // The hue is HSV's first component, in degrees; defaultSaturation is on a 0-255 scale and
        // is divided down to the 0-1 range.
        return Color.HSVToColor(new float[] { hue, ColorPickerHueConfiguration.defaultSaturation / 255f, 1f });
    }

    private void tint() {
        // MULTIPLY keeps the image's dark parts dark and colours its light parts with the hue.
        image.setColorFilter(toColor(getProgress()), PorterDuff.Mode.MULTIPLY);
    }

    public int getProgress() {
        return seekBar.getProgress() + configuration.hueMin;
    }

    public void setOnHueChangedListener(OnHueChangedListener listener) {
        this.listener = listener;
    }
}
