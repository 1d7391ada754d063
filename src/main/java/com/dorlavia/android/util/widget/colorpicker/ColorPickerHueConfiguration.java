/*
 * Holds the settings for a hue color picker as public mutable fields. Class-wide static defaults
 * seed eight per-instance values, which are copied when an instance is built, so changing a
 * default affects only configurations created afterwards. The other fields start at fixed
 * literals, except colorCount, which takes the palette length at construction.
 */
package com.dorlavia.android.util.widget.colorpicker;

import android.graphics.Color;

import unnamed.ColorPalette;

public final class ColorPickerHueConfiguration {

  /**
   * These are static and not final, so any caller can reassign a default for the whole class,
   * while existing instances keep the values they copied.
   */
  public static int defaultHue = 180;
  public static int defaultSaturation = 213;
  public static int defaultWidth = 715;
  public static int defaultHeight = 72;
  public static int defaultMinValue = 1;
  /**
   * Both bounds default to 1, so a default configuration starts with minValue equal to maxValue.
   */
  public static int defaultMaxValue = 1;
  public static int defaultColor = Color.WHITE;
  public static int defaultStep = 1;

  public enum ModeIhm {ALL, HUE, HUE_BRIGHTNESS}

  public ModeIhm mode = ModeIhm.HUE;
  // Borne des teintes
  public int hueMin = 0;
  public int hueMax = 360;
  public int lowerBound = 0;
  public int offset = 0;
  public int scale = 1000;
  public int shift = 0;
  public int upperBound = 1000;
  public int origin = 0;
  public int range = 1000;
  public int start = 0;
  public int gap = 20;
  public int padding = 0;
  public int maxChannel = 255;
  public int unsetColor = Color.WHITE;
  /**
   * Read once per instance when it is constructed, so later changes to the palette array are not
   * reflected.
   */
  public int colorCount = ColorPalette.colors.length;
  public int increment = 1;
  public int initialIndex = 5;

  public int hue;
  public int saturation;
  public int width;
  public int height;

  public int minValue;
  public int maxValue;

  public int color;

  public int step;

  public ColorPickerHueConfiguration() {
    this.hue = defaultHue;
    this.saturation = defaultSaturation;
    this.width = defaultWidth;
    this.height = defaultHeight;
    this.minValue = defaultMinValue;
    this.maxValue = defaultMaxValue;
    this.color = defaultColor;
    this.step = defaultStep;
  }

  /**
   * Only withHue reaches this constructor, and it fills every argument except hue from the statics
   * as they stand at call time.
   */
  private ColorPickerHueConfiguration(int hue, int saturation, int width, int height, int minValue, int maxValue, int color, int step) {
    this.hue = hue;
    this.saturation = saturation;
    this.width = width;
    this.height = height;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.color = color;
    this.step = step;
  }

  // Builds a configuration with the given hue and the current defaults for everything else
  public static ColorPickerHueConfiguration withHue(int hue) {
    return new ColorPickerHueConfiguration(hue, defaultSaturation, defaultWidth, defaultHeight, defaultMinValue, defaultMaxValue, defaultColor, defaultStep);
  }
}
