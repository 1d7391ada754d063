/*
 * Tests the Preferences settings screen under Robolectric by acting as a user would. open touches
 * a preference's row in the list and returns the dialog it shows, press taps a dialog button, and
 * texts collects the text of every TextView in a dialog. Each change is then read back from the
 * app's default shared preferences through Preferences' static getters. Each action idles the main
 * looper, so click handlers and dialog work have run before the checks.
 */
package com.dorlavia.lightsaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import static com.dorlavia.TestViews.find;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorPalette;
import unnamed.ColorPickerView;
import unnamed.HuePickerView;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PreferencesTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // These are the same default preferences that the screen writes to, read here to check
        // what was stored.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Preferences start() {
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        // Lets work posted during setup finish before any row is touched.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Touches the preference's row in the list (the last row, reset, for a null key), as a user
     * does, and returns the dialog it opens.
     */
    static Dialog open(Preferences screen, String key) {
        ListView list = screen.getListView();
        // Rows are matched by identity against the preference object, so a key with no row on this
        // list ends in the AssertionError below.
        Object preference = key == null ? list.getAdapter().getItem(list.getAdapter().getCount() - 1) : screen.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The click uses a freshly made row view and passes the position as both position
                // and id; for check boxes it only toggles the setting, and the returned dialog
                // goes unused.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no row for " + key);
    }

    static void press(AlertDialog dialog, int which) {
        // The idle lets the button's listener and any dismissal finish before the caller checks
        // the result.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void bladeColourTouchedInThePaletteIsStoredAndClosesTheDialog() {
        Dialog dialog = open(start(), "blade.color");
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class).get(0);
        // Child 1 of the picker is its first row of colours, and that row's child 0 is the first
        // swatch.
        ViewGroup firstRow = (ViewGroup) picker.getChildAt(1);
        firstRow.getChildAt(0).performClick();

        assertEquals(ColorPalette.colors[0], Preferences.getBladeColor(prefs));
        // One touch both stores the colour and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void handleHueIsStoredAsTheSeekBarMoves() {
        Dialog dialog = open(start(), "handle");
        HuePickerView picker = find(dialog.getWindow().getDecorView(), HuePickerView.class).get(0);
        // With nothing stored the bar starts at 180; moving it to 90 stores 90 - 180 = -90 as the
        // handle offset.
        assertEquals(180, picker.getProgress());
        find(picker, SeekBar.class).get(0).setProgress(90);

        assertEquals(-90, Preferences.getHandleOffset(prefs));
    }

    @Test
    public void cameraBackgroundSwitchesTheBackgroundColourOnAndOff() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Preferences screen = start();
        Preference colour = screen.findPreference("background.color");
        // With a camera the background starts transparent, so the colour is disabled; touching the
        // transparent check box turns it off and enables the colour.
        assertFalse(colour.isEnabled());

        open(screen, "background.transparent");

        assertFalse(Preferences.isBackgroundTransparent(prefs));
        assertTrue(colour.isEnabled());
    }

    @Test
    public void withoutCameraTheBackgroundColourAloneShows() {
        Preferences screen = start();
        // Without a camera the transparent option is removed, and the colour stays enabled.
        assertNull(screen.findPreference("background.transparent"));
        assertTrue(screen.findPreference("background.color").isEnabled());
    }

    @Test
    public void flashShowsOnlyWhereTheDeviceHasOne() {
        // No flash feature is declared yet, so there is no flash row; the screen is started again
        // after one is declared.
        assertNull(start().findPreference("flash"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Preferences screen = start();
        assertNotNull(screen.findPreference("flash"));
        open(screen, "flash");
        // The flash starts enabled, so one touch turns it off.
        assertFalse(Preferences.isFlashEnabled(prefs));
    }

    @Test
    public void checkBoxesStoreUnderTheirKeys() {
        Preferences screen = start();
        open(screen, "zoom");
        open(screen, "vibrator");

        // Zoom starts off and vibration starts on, so one touch each gives true and false.
        assertTrue(Preferences.isZoomEnabled(prefs));
        assertFalse(Preferences.isVibratorEnabled(prefs));
    }

    @Test
    public void sensitivityIsStoredOnOkOnly() {
        Preferences screen = start();
        AlertDialog dialog = (AlertDialog) open(screen, "sensitivity");
        assertTrue(texts(dialog).contains("Easy"));
        assertTrue(texts(dialog).contains("Hard"));
        SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class).get(0);
        // The bar shows sensitivity minus 4, so the stored value of 15 is progress 11.
        assertEquals(15 - 4, bar.getProgress());

        bar.setProgress(2);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing without OK stores nothing, so 15 remains.
        assertEquals(15, Preferences.getSensitivity(screen, prefs));

        dialog = (AlertDialog) open(screen, "sensitivity");
        find(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // With OK, progress 2 is stored as 2 + 4 = 6.
        assertEquals(6, Preferences.getSensitivity(screen, prefs));
    }

    @Test
    public void volumeSetsTheMusicStream() {
        AlertDialog dialog = (AlertDialog) open(start(), "preference.volume.key");
        find(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(3);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        // OK sets the music stream volume directly, and the test reads it back from AudioManager.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void resetAsksThenClearsEverySettingAndRebuildsTheScreen() {
        Preferences screen = start();
        Preferences.setBladeColor(prefs, 7);
        // A null key opens the reset row, the last in the list; Cancel leaves the stored 7 alone.
        AlertDialog ask = (AlertDialog) open(screen, null);
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(7, Preferences.getBladeColor(prefs));

        Preference before = screen.findPreference("blade.color");
        ask = (AlertDialog) open(screen, null);
        assertTrue(texts(ask).contains("Reset every setting?"));
        press(ask, AlertDialog.BUTTON_POSITIVE);

        // OK removes the key itself, not just its value, and rebuilds the screen: the blade colour
        // row exists again, but as a new object rather than the one held before.
        assertFalse(prefs.contains("blade.color"));
        assertNotNull(screen.findPreference("blade.color"));
        assertTrue(before != screen.findPreference("blade.color"));
    }
}
