/*
 * Base preference screen that forwards its lifecycle to a LifecycleHandler and implements that
 * handler's listener callbacks. onCreate builds the handler and takes the shared preferences from
 * it, so the handler exists before the other overrides use it. buildContent fills the preferences
 * through the subclass's populatePreferences and places the layout last passed to
 * setContentView(int) in a centred layout. The pause, resume and release callbacks drive the ad
 * manager, when one exists, and the enter and exit animations on that layout. Helpers add category
 * headers and a reset entry that asks for confirmation before clearing every stored value.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.ActivityTransitions;
import com.dorlavia.android.util.app.LifecycleHandler;
import com.dorlavia.android.util.widget.CenteredLayout;
import com.dorlavia.android.util.widget.TaskRunner;

import unnamed.AdManager;
import unnamed.AdProvider;
import unnamed.Tracker;
import unnamed.LogUtil;

public abstract class PPreferenceActivity extends PreferenceActivity implements LifecycleHandler.LifecycleListener {

	protected final String logTag;
	protected SharedPreferences sharedPreferences;
	protected AdManager adManager;

	public PPreferenceActivity() {
		super();
		logTag = LogUtil.getTag(getClass());
	}

	abstract protected void populatePreferences();

	protected CenteredLayout contentLayout;

	/**
	 * Adds a reset entry at the end of the current screen. Its confirmation dialog calls
	 * resetPreferences on yes and just cancels on no.
	 */
	protected final void addResetPreference() {
		final Preference reset = new Preference(this) {
			@Override
			protected final void onBindView(View view) {
				super.onBindView(view);
				Style.stylePreference(view);
			}
		};

		reset.setTitle(AppStrings.getString("preference.reset.title"));
		reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(PPreferenceActivity.this);

				builder.setMessage(AppStrings.getString("preference.reset.message"))
				.setPositiveButton(
						getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int id) {
								PPreferenceActivity.this.resetPreferences();
							}
						})
						.setNegativeButton(
								getString(android.R.string.no),
								new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alertDialog = builder.create();
				TaskRunner.show(alertDialog);
				Style.styleDialog(alertDialog);

				return true;
			}

		}); 

		getPreferenceScreen().addPreference(reset);
	}

	/**
	 * Creates the ad manager only once, and only when the app is not ad-free. releaseContent
	 * clears the field, so a later call creates a new manager.
	 */
	protected final void acquireOrientationLock() {
		if (adManager == null) {
			if (! AdProvider.getInstance().isAdFree((Context) this)) { // lazy loading
				adManager = AdProvider.getInstance().createAdManager(this);
			}
		}
	}

	protected final void resetPreferences() {
		if (sharedPreferences.contains("orientation.native.portrait")) {
			sharedPreferences.getBoolean("orientation.native.portrait", false);
		}

		// populatePreferences then rebuilds the entries from the cleared values.
		getPreferenceManager().getSharedPreferences().edit().clear().commit();

		populatePreferences();
	}

	private PreferenceCategory addCategory(String title) {
		final PreferenceCategory category = new PreferenceCategory(this);

		category.setTitle(title);

		getPreferenceScreen().addPreference(category);

		return category;
	}

	public final PreferenceCategory addColorsCategory() {
		return addCategory(AppStrings.getString("colors"));
	}

	public final PreferenceCategory addMiscellaneousCategory() {
		return addCategory(AppStrings.getString("miscellaneous"));
	}

	@Override
	public void finish() {
		super.finish();
		ActivityTransitions.onFinish(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// lifecycleHelper is created in onCreate, which runs before any configuration change
		// reaches the activity.
		lifecycleHelper.onConfigurationChanged();

		if (adManager != null) {
			adManager.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		lifecycleHelper = new LifecycleHandler(this);

		sharedPreferences = lifecycleHelper.getPreferences();

		lifecycleHelper.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		lifecycleHelper.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		lifecycleHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		lifecycleHelper.onResume();
	}

	@Override
	protected void onStart() {
		// The screen is reported under the concrete subclass's simple name, before the framework
		// start.
		Tracker.instance.trackScreen(getClass().getSimpleName());

		super.onStart();
	}
	
	private int contentLayoutId;

	@Override
	public void setContentView(int layoutResID) {
		// Remembers the layout resource id so buildContent can inflate it again inside the centred
		// layout.
		contentLayoutId = layoutResID;
		
		super.setContentView(layoutResID);
	}

	@Override
	public void buildContent() {
		populatePreferences();

		contentLayout = new CenteredLayout(this);
		contentLayout.setCenter(getLayoutInflater().inflate(contentLayoutId, null));
		
		setContentView(contentLayout);

		Style.styleListView(getListView());
	}

	@Override
	public final void pauseContent() {
		if (adManager != null) {
			adManager.pause();
		}

		ActivityTransitions.animateOut(this, contentLayout);
	}

	@Override
	public final void resumeContent() {
		if (adManager != null) {
			adManager.resume();
		}

		ActivityTransitions.animateIn(this, contentLayout);
	}

	@Override
	public final void releaseContent() {
		// Nulling the field lets acquireOrientationLock create a fresh manager later, and makes
		// the pause and resume callbacks skip ads until then.
		if (adManager != null) {
			adManager.destroy();
			adManager = null;
		}
	}

	private LifecycleHandler lifecycleHelper;
}
