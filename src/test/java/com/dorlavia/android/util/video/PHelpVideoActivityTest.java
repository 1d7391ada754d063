/*
 * Tests PHelpVideoActivity, a help screen that plays a raw video resource and then moves on. start
 * builds the screen with the resource, a maximum video size and two activity classes: the caller,
 * and the screen to start when the help ends. The tests drive the shadow VideoView's prepared and
 * completion listeners, send back and touch events, and click the show-on-startup checkbox.
 */
package com.dorlavia.android.util.video;

import static com.dorlavia.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dorlavia.android.util.widget.HelpOverlay;
import com.dorlavia.lightsaber.Launcher;
import com.dorlavia.lightsaber.Preferences;
import com.dorlavia.lightsaber.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PHelpVideoActivityTest {

    private static PHelpVideoActivity start(Class<? extends Activity> caller, Class<? extends Activity> next) {
        // Bounds the video to 200x150; the measuring check below depends on these limits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PHelpVideoActivity.class)
                .putExtra("RESOURCE_ID", R.raw.swing)
                .putExtra("VIDEO_WIDTH_MAX", 200)
                .putExtra("VIDEO_HEIGHT_MAX", 150)
                .putExtra("ACTIVITY_CALLER", caller)
                .putExtra("ACTIVITY_TO_START_CLASS", next);
        return Robolectric.buildActivity(PHelpVideoActivity.class, intent).setup().get();
    }

    @Test
    public void theVideoPlaysBehindTheOverlayUntilPreparedThenItsEndStartsTheNextScreen() {
        PHelpVideoActivity help = start(Launcher.class, Preferences.class);
        HelpVideoView video = find(help.getWindow().getDecorView(), HelpVideoView.class).get(0);
        HelpOverlay overlay = find(help.getWindow().getDecorView(), HelpOverlay.class).get(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Calling the prepared listener directly stands in for the video being ready, which hides
        // the overlay.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, overlay.getVisibility());
        // A 640x360 video within 200x150 keeps its 16:9
        ReflectionHelpers.setField(video, "mVideoWidth", 640);
        ReflectionHelpers.setField(video, "mVideoHeight", 360);
        video.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(200, video.getMeasuredWidth());
        assertEquals(112, video.getMeasuredHeight());

        // Completion starts the next screen and finishes the help.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(Preferences.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void backOrATouchEndsTheHelpAndTheCallerIsNotStartedAgain() {
        // Here the next screen is the caller itself, so back finishes the help without starting
        // anything.
        PHelpVideoActivity help = start(Launcher.class, Launcher.class);
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
        assertNull(shadowOf(help).getNextStartedActivity());

        help = start(Launcher.class, Preferences.class);
        // A down event at 10, 10 with both times 0; the touch ends the help and starts
        // Preferences.
        help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(help.isFinishing());
        assertEquals(Preferences.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showOnStartupIsStored() {
        PHelpVideoActivity help = start(Launcher.class, Preferences.class);
        CheckBox box = find(help.getWindow().getDecorView(), CheckBox.class).get(0);
        // Checked by default. The stored read uses true as its default, so reading false proves
        // the click wrote the value.
        assertTrue(box.isChecked());

        box.performClick();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(help).getBoolean("show.help.on.startup", true));
    }
}
