/*
 * Full-screen activity that shows the images of one directory in a GalleryView and frees the view
 * when the activity finishes. onCreate sets up the window and adjusts the orientation before the
 * base class is created, and buildContent then builds the view from the directory name passed in
 * the launching intent.
 */
package com.dorlavia.android.util.gallery;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;


public class GalleryActivity extends PActivity {
	
	private GalleryView galleryView;

	@Override
	public final void buildContent() {
		super.buildContent();
		
		// The launching intent must carry a "DIRECTORY_NAME" string extra.
		String directoryName=getIntent().getExtras().getString("DIRECTORY_NAME");
		
		this.galleryView = new GalleryView(this, directoryName);
		setContentView(this.galleryView);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after the base finish so the view's resources are freed once the activity is
		// already closing.
		this.galleryView.release();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ActivityHelper.setupWindow(this);
		
		// Screen is driven by the current device's sensor state
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ){
			// A fixed orientation is swapped for its sensor variant, so the screen keeps the same
			// orientation but can still turn 180 degrees with the device.
			switch( getRequestedOrientation() ){
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:		// 0
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );	// 6
					break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:		// 1
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );		// 7
					break;
				default:
					break;
			}
		}
		// Window setup and the orientation request come before the base onCreate, which then
		// builds the content.
		super.onCreate(savedInstanceState);
	}
	
}
