/*
 * Tests OrientationPreference.isNativeOrientation against Robolectric's screen qualifiers and
 * display rotation, using the app's default preferences. A false stored under orientation.native
 * overrides what the screen says. Once the device has been asked, its answer holds even after the
 * qualifiers change.
 */
package com.dorlavia.android.util.widget.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class OrientationPreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void aPortraitDeviceIsInItsNativeOrientationByDefault() {
        RuntimeEnvironment.setQualifiers("port");
        assertTrue(OrientationPreference.isNativeOrientation(context, prefs));

        // A stored false wins over the portrait screen that gave true just above.
        prefs.edit().putBoolean("orientation.native", false).commit();
        assertFalse(OrientationPreference.isNativeOrientation(context, prefs));
    }

    @Test
    public void aPortraitDeviceTurnedSidewaysIsStillAPortraitDevice() {
        RuntimeEnvironment.setQualifiers("land");
        // A landscape screen at ROTATION_90 is a device that is portrait when unrotated, so it
        // still counts as native.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertTrue(OrientationPreference.isNativeOrientation(context, prefs));
    }

    @Test
    public void aLandscapeDeviceIsNotAndTheDeviceIsAskedOnce() {
        RuntimeEnvironment.setQualifiers("land");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        assertFalse(OrientationPreference.isNativeOrientation(context, prefs));

        // The screen is portrait now, yet the answer stays false, so the first answer is kept and
        // the device is not asked again.
        RuntimeEnvironment.setQualifiers("port");
        assertFalse(OrientationPreference.isNativeOrientation(context, prefs));
    }
}
