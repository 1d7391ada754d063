/*
 * Integer preference edited with a seek bar in a dialog whose negative button is removed. The bar
 * runs from 0 to maxValue minus minValue, and each move is shifted back by minValue into
 * currentValue. That also refreshes the summary and, once the dialog has built it, the centre
 * value label. When showLabels is set, labels for the minimum, current and maximum values sit in a
 * row under the bar.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.widget.CenteredLayout;

public class SeekBarPreference extends AbstractDialogPreferenceInt implements SeekBar.OnSeekBarChangeListener {

	protected boolean showLabels;
	protected int minValue, maxValue;
	protected TextView valueView; 
	
	public SeekBarPreference(Context context, String key) {
		// Defaults to a range of 0 to 10, starting at 5.
		this(context, key, 0, 10, 5);
	}
	
	public SeekBarPreference(Context context, String key, int minValue, int maxValue, int defaultValue) {
		super(context, key, defaultValue);

		setTitle(AppStrings.getTitle(key));
		
		this.maxValue = maxValue;
		this.minValue = minValue;
		
		showLabels = true;
	}
	
	@Override
	public final void setCurrentValue(int progress) {
		super.setCurrentValue(progress);
		// The summary is refreshed even when the value is unchanged, since the base method skips
		// only its own notifications.
		updateSummary();
		// valueView is null until the dialog layout is first built, so early calls from the
		// initial-value and restore paths only update the summary.
		if (showLabels && valueView != null) {
			updateValueLabel(valueView);
		}
	}
	
	protected void updateSummary() {
		setSummary(String.valueOf(currentValue));
	}
	
	protected void updateValueLabel(final TextView labelCenter) {
		labelCenter.setText(String.valueOf(currentValue));
	}

	protected void updateMinLabel(final TextView minLabel) {
		minLabel.setText(String.valueOf(minValue));
	}
	
	protected void updateMaxLabel(final TextView maxLabel) {
		maxLabel.setText(String.valueOf(maxValue));
	}

	@Override
	protected final ViewGroup createDialogLayout() {
		// The base layout already holds the seek bar, so the label row is added below it.
		final ViewGroup l = super.createDialogLayout();
		
		if (showLabels) {
			final CenteredLayout cl = new CenteredLayout(getContext());
			cl.setPadding(20, 0, 20, 20);
			
			final TextView minLabel = Style.createTextView(getContext());
			updateMinLabel(minLabel);
			cl.setLeft(minLabel);
			
			valueView = Style.createTextView(getContext());
			valueView.setGravity(Gravity.CENTER);
			updateValueLabel(valueView);
			cl.setCenter(valueView);
			
			final TextView maxLabel = Style.createTextView(getContext());
			maxLabel.setText(String.valueOf(maxValue));
			cl.setRight(maxLabel);
			updateMaxLabel(maxLabel);
			
			l.addView(cl);
		}
		
		return l;
	}
	
	@Override
	protected final View createContentView() {
		final SeekBar seekBar = new SeekBar(getContext());
		// For example, minValue 2, maxValue 8 and currentValue 5 give a bar maximum of 6 and a
		// starting progress of 3.
		seekBar.setMax(maxValue - minValue);
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		seekBar.setProgress(currentValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setPadding(20, 20, 20, 20);

		return seekBar;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress 3 with minValue 2 stores 5. Changes from the user and from code are stored
		// alike.
		setCurrentValue(progress + minValue);
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) { }

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		Style.stylePreference(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		builder.setNegativeButton(null, null);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		
    	if (getDialog() instanceof AlertDialog) {
    		Style.styleDialog((AlertDialog) getDialog());
    	}
	}
}
