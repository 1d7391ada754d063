/*
 * Parcelable state for integer dialog preferences: the parent preference state followed by one
 * int.
 */
package com.dorlavia.android.util.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Saved state of integer dialog preferences.
 */
public class SavedStateInt extends Preference.BaseSavedState {

	public final static Parcelable.Creator<?> CREATOR = new Parcelable.Creator<Object>() {
		// Reads in the same order writeToParcel writes, parent state first and the int last.
		// Changing one side alone breaks restoring.
		public Object createFromParcel(Parcel source) {
			return new SavedStateInt(source);
		}

		public Object[] newArray(int size) {
			return new SavedStateInt[size];
		}
	};

	/** The current preference value. */
	int value;

	public SavedStateInt(final Parcel source) {
		super(source);

		value = source.readInt();
	}

	public SavedStateInt(final Parcelable superState) {
		super(superState);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(value);
	}
}
