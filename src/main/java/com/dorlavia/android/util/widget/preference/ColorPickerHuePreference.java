/*
 * Hue preference edited in a HuePickerView dialog, with a default of 180. Every hue change from
 * the picker is stored at once through persistValue, so savedValue follows the picker. Closing
 * without accepting therefore keeps the last hue rather than undoing it. The positive button sends
 * the picker's final progress through the same listener.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.lightsaber.free.R;

import unnamed.HuePickerView;

public class ColorPickerHuePreference extends AbstractDialogPreferenceInt {

	private final SharedPreferences preferences;

	private final int hueResId;
	
	public ColorPickerHuePreference(Context context, String key, SharedPreferences preferences) {
		super(context, key, 180);

		this.preferences = preferences;
		hueResId = R.drawable.hilt_hue;
		setTitle(AppStrings.getTitle(key));
		setDialogTitle(AppStrings.getTitle(key));
	}

	/**
	 * The colour shown behind the hue image: -1 here; subclasses can override it to take it from
	 * other preferences.
	 */
	public int getBackgroundColor(SharedPreferences preferences) { return -1; }
	private HuePickerView.OnHueChangedListener listener;
	private HuePickerView picker;

	@Override
	protected final View createContentView() {
		listener = new HuePickerView.OnHueChangedListener() {

			@Override
			public final void onHueChanged(int progress) {
				// Goes through the inherited setCurrentValue, so a repeated hue sends no
				// notifications but is still persisted.
				ColorPickerHuePreference.super.setCurrentValue(progress);
				persistValue();
			}

		};

		picker = new HuePickerView(
				getContext(),
				savedValue, getBackgroundColor(preferences), hueResId
				);
		picker.setOnHueChangedListener(listener);
		
		return picker;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		super.onClick(dialogInterface, which);

		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			// Reports the picker's own position again on accept, so the accepted value is taken
			// from the picker itself.
			listener.onHueChanged(picker.getProgress());
			break;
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
