/*
 * Holds an integer preference as three values: defaultValue from the constructor, savedValue as
 * last persisted, and currentValue as being edited. Closing the dialog without accepting rolls
 * currentValue back to savedValue.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;

public abstract class AbstractDialogPreferenceInt extends AbstractDialogPreference {

	protected int currentValue, savedValue, defaultValue;

	public AbstractDialogPreferenceInt(final Context context, final String key, int defaultValue) {
		super(context, key);

		this.defaultValue = defaultValue;
		setDefaultValue(defaultValue);
	}

	@Override
	protected final Parcelable saveState(Parcelable superState) {
		final SavedStateInt state = new SavedStateInt(superState);
		state.value = currentValue;
		return state;
	}

	@Override
	protected void persistValue() {
		savedValue = currentValue;
		persistInt(savedValue);
	}

	public void setCurrentValue(int progress) {
		// Equal values are ignored, so dependents and the view are notified only on a real change.
		if (this.currentValue != progress) {
			this.currentValue = progress;
			notifyDependencyChange(shouldDisableDependents());
			notifyChanged();
		}
	}

	@Override
	protected final Parcelable restoreState(Parcelable state) {
		setCurrentValue(((SavedStateInt) state).value);

		return ((SavedStateInt) state).getSuperState();
	}

	@Override
	protected final boolean canRestoreState(Parcelable superState) {
		return superState instanceof SavedStateInt;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// DialogPreference calls onDialogClosed from its onDismiss, so a positive result is
		// already persisted by this point and the reset only undoes an unaccepted edit.
		super.onDismiss(dialog);

		setCurrentValue(savedValue);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// When not restoring, the supplied default is unboxed, so it must be a non-null Integer.
		savedValue = restore ? getPersistedInt(this.defaultValue) : (Integer) defaultValue;
		setCurrentValue(savedValue);
	}
}
