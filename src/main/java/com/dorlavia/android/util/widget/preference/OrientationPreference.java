/*
 * Checkbox preference styled like the others, plus a helper that compares the device's natural
 * orientation with the stored orientation.native flag.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.dorlavia.android.util.Style;

import unnamed.DeviceUtil;
import unnamed.LogUtil;

public class OrientationPreference extends CheckBoxPreference {

	static final private String TAG = LogUtil.getTag(OrientationPreference.class);

	protected OrientationPreference() {
		super(null);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Style.stylePreference(view);
	}

	public static boolean isNativeOrientation(Context context, final SharedPreferences preferences) {

		boolean naturalPortrait;

		// The natural orientation is detected once and cached in the preferences, so later calls
		// read the stored answer.
		if (preferences.contains("orientation.native.portrait")) {
			naturalPortrait = preferences.getBoolean("orientation.native.portrait", false);
		} else {
			naturalPortrait = DeviceUtil.isNaturalPortrait(context);
			preferences.edit().putBoolean("orientation.native.portrait", naturalPortrait).commit();
		}

		final boolean nativeSetting = preferences.getBoolean("orientation.native", true);

		// For example, a naturally portrait device with the flag at its default of true gives
		// true, while a naturally landscape device gives false.
		return naturalPortrait == nativeSetting;
	}
}
