/*
 * Colour preference edited in a ColorPickerView dialog. The public constructor fixes the options
 * through a chain of constructors: buttons shown, advanced mode on, brightness 1.0 and white as
 * the selected colour. Each colour change updates currentValue. The colour is persisted and the
 * dialog dismissed at once only when buttons are hidden or the picker reports its selection
 * complete.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;

import unnamed.ColorPickerView;

public class ColorPickerPreference extends AbstractDialogPreferenceInt {

	private final boolean hideButtons;
	private final boolean advancedMode;
	private final float brightness;
	private final int selectedColor; 
	
	private ColorPickerView colorPicker;

	public ColorPickerPreference(Context context, String key, int initialColor) {
		this(context, key, initialColor, false);
	}
	
	private ColorPickerPreference(Context context, String key, int initialColor, boolean hideButtons) {
		this(context, key, initialColor, hideButtons, true);
	}
	
	private ColorPickerPreference(Context context, String key, int initialColor, boolean hideButtons, boolean advancedMode) {
		this(context, key, initialColor, hideButtons, advancedMode, 1.0f);
	}
	
	private ColorPickerPreference(Context context, String key, int initialColor, boolean hideButtons, boolean advancedMode, float brightness) {
		this(context, key, initialColor, hideButtons, advancedMode, brightness, Color.WHITE);
	}

	private ColorPickerPreference(Context context, String key, int initialColor, boolean hideButtons, boolean advancedMode, float brightness, int selectedColor) {
		super(context, key, initialColor);

		this.hideButtons = hideButtons;
		this.advancedMode = advancedMode;
		this.brightness = brightness;
		this.selectedColor = selectedColor;
				
		setTitle(AppStrings.getTitle(key));
		setDialogTitle(AppStrings.getTitle(key));
	}

	/**
	 * Field initialisers run after the superclass constructor returns, so this listener exists
	 * before any dialog is built. After the listener persists and dismisses, onDismiss sees no
	 * positive button, so nothing is persisted twice and currentValue is reset to the savedValue
	 * just stored.
	 */
	private final ColorPickerView.OnColorChangedListener colorChangeListener = new ColorPickerView.OnColorChangedListener() {

		@Override
		public final void onColorChanged(ColorPickerView colorPickerView, int color) {
			setCurrentValue(color);
			if (hideButtons || colorPickerView.isSelectionComplete()) {
				persistValue();
				getDialog().dismiss();
			}
		}
	};

	@Override
	protected final View createContentView() {
		colorPicker = new ColorPickerView(
				getContext(),
				colorChangeListener,
				savedValue, currentValue,
				selectedColor, brightness
				); 

		colorPicker.setAutoSelection(true);
		colorPicker.setAdvancedMode(advancedMode);

		return colorPicker;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// With both buttons removed, the listener's auto-dismiss is the only way to accept a
		// colour.
		if (hideButtons) {
			builder.setNegativeButton(null, null);
			builder.setPositiveButton(null, null);
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		
    	if (getDialog() instanceof AlertDialog) {
    		Style.styleDialog((AlertDialog) getDialog());
    	}
	}
}
