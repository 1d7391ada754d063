/*
 * Base for dialog-backed preferences created in code with a key. The dialog body is the subclass's
 * content view wrapped in a vertical layout at least 300 dp wide. A positive close hands off to
 * persistValue, and instance state is saved and restored through three abstract hooks that
 * subclasses fill in as a set.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;

public abstract class AbstractDialogPreference extends DialogPreference {

	public AbstractDialogPreference(final Context context, final String key) {
		super(context, null);
		this.setKey(key);
	}

	protected ViewGroup createDialogLayout() {
		LinearLayout l = Style.newLinearLayout(getContext());
		l.setOrientation(LinearLayout.VERTICAL);
		l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		l.setMinimumWidth(GraphicsUtil.dpToPx(getContext(), 300));
		
		l.addView(createContentView());
		
		return l;
	}
	
	protected abstract View createContentView();

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		Style.stylePreference(view);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			persistValue();
		}
	}

	protected abstract void persistValue();

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// DialogPreference calls this each time it builds the dialog, so every showing gets a
		// fresh layout and a fresh content view.
		builder.setView(createDialogLayout());
	}

	protected abstract Parcelable saveState(Parcelable superState);
	protected abstract Parcelable restoreState(Parcelable state);
	protected abstract boolean canRestoreState(Parcelable superState);

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		return saveState(superState);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State this subclass did not write goes to the framework untouched. Recognised state is
		// unwrapped, so super receives the parent state it saved.
		if (state != null && canRestoreState(state)) {
			state = restoreState(state);
		}
		
		super.onRestoreInstanceState(state);
	}

	@Override
	protected abstract void onSetInitialValue(boolean restorePersistedValue, Object defaultValue);
}
