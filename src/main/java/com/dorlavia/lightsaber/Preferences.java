/*
 * Keeps the app's settings in SharedPreferences and shows the screen that edits them. The static
 * getters and setters are how other classes, such as the launcher, read and change each setting;
 * each getter supplies its own default, and the setters write with commit, which saves before
 * returning. populatePreferences builds the screen from pickers, check boxes, a seek bar, a volume
 * control and a reset entry, bound to the same keys the getters read, so a key renamed in one
 * place must be renamed in the other. Entries for background transparency and the flash appear
 * only when the device supports them.
 */
package com.dorlavia.lightsaber;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.sound.ihm.VolumePreference;
import com.dorlavia.android.util.widget.preference.CheckBoxPreferenceFactory;
import com.dorlavia.android.util.widget.preference.ColorPickerHuePreference;
import com.dorlavia.android.util.widget.preference.ColorPickerPreference;
import com.dorlavia.android.util.widget.preference.PPreferenceActivity;
import com.dorlavia.android.util.widget.preference.SeekBarPreference;
import com.dorlavia.util.AppConfig;

import unnamed.BackgroundSupport;
import unnamed.DeviceProfile;
import unnamed.SoundPack;

/**
 * Activity de gestion des préférences de l'application.
 */
public class Preferences extends PPreferenceActivity {

    /**
     * Fully opaque default blade color, shared by getBladeColor and the blade picker so both fall
     * back to the same value.
     */
    public static final int DEFAULT_BLADE_COLOR = Color.argb(255, 156, 87, 242);

    /**
     * Default sensitivity: 6 on devices DeviceProfile marks as sensitive, 15 otherwise; both lie
     * within the 4 to 18 range of the seek bar below, which uses the same default.
     */
    private static int getDefaultSensitivity(Context context) {
        return (DeviceProfile.isSensitive(context)) ? 6 : 15;
    }

    public static int getSensitivity(Context context, SharedPreferences prefs) {
        return prefs.getInt("sensitivity", getDefaultSensitivity(context));
    }

    /**
     * The handle hue is stored with 180 as its default and returned relative to that: a stored 180
     * gives 0, 200 gives 20 and 150 gives -30.
     */
    public static int getHandleOffset(SharedPreferences prefs) {
        int handleHue = prefs.getInt("handle", 180);
        return handleHue - 180;
    }

    /**
     * commit writes synchronously, so the new value is saved when this returns; the other setters
     * below do the same.
     */
    public static void setBladeColor(SharedPreferences prefs, int blade) {
        prefs.edit().putInt("blade.color", blade).commit();
    }

    public static void setZoom(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean("zoom", enabled).commit();
    }


    public static int getBackgroundColor(SharedPreferences prefs) {
        return prefs.getInt("background.color", Color.BLACK);
    }

    public static boolean isVibratorEnabled(SharedPreferences prefs) {
        return prefs.getBoolean("vibrator", true);
    }

    public static boolean isFlashEnabled(SharedPreferences prefs) {
        return prefs.getBoolean("flash", true);
    }

    public static boolean isZoomEnabled(SharedPreferences prefs) {
        return prefs.getBoolean("zoom", false);
    }

    public static boolean isBackgroundTransparent(SharedPreferences prefs) {
        return prefs.getBoolean("background.transparent", true);
    }

    /**
     * Called by the launcher when background support is missing, after which the transparency
     * getter returns false.
     */
    public static void setBackgroundOpaque(SharedPreferences prefs) {
        prefs.edit().putBoolean("background.transparent", false).commit();
    }

    /**
     * Called by the launcher on each resume when no flash is available.
     */
    public static void disableFlash(SharedPreferences prefs) {
        prefs.edit().putBoolean("flash", false).commit();
    }

    public static String getSoundsPack(SharedPreferences prefs) {
        return prefs.getString("sounds", SoundPack.DEFAULT.id);
    }

    public static int getSkin(SharedPreferences prefs) {
        String skin = prefs.getString("skin", "skin.1");
        if ("skin.1".equals(skin)) {
        }
        // Le premier skin est toujours utilise
        return 1;
    }

    public static int getBladeColor(SharedPreferences prefs) {
        return prefs.getInt("blade.color", DEFAULT_BLADE_COLOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setup(this);
        super.onCreate(savedInstanceState);

        setTitle(AppStrings.getString("preferences.title"));
    }

    /**
     * A fresh preference screen is created on every call, replacing any previous one, so the
     * entries are built from scratch.
     */
    @Override
    protected final void populatePreferences() {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        PreferenceCategory colorSettingsCategory = addColorsCategory();

        // Picker cadre/manche
        final ColorPickerHuePreference handlePicker = new ColorPickerHuePreference(this, "handle",
                PreferenceManager.getDefaultSharedPreferences(this)) {
            // Gives the hue picker the stored background color through the same getter the app
            // uses, black when unset.
            @Override
            public final int getBackgroundColor(SharedPreferences prefs) {
                return Preferences.getBackgroundColor(prefs);
            }
        };
        colorSettingsCategory.addPreference(handlePicker);

        // Picker lame
        colorSettingsCategory.addPreference(new ColorPickerPreference(this, "blade.color", DEFAULT_BLADE_COLOR));

        // Preferences a propos du fond
        final ColorPickerPreference colorPicker = new ColorPickerPreference(this, "background.color", Color.BLACK);
        // The transparency check box is shown only where the background can be made transparent;
        // elsewhere the color picker stays enabled.
        if (BackgroundSupport.isAvailable(this)) {
            final CheckBoxPreference transparentPicker = CheckBoxPreferenceFactory.create(this, "background.transparent", true);
            transparentPicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference pref, Object newValue) {
                    // Disables the color picker exactly when the box is being checked: Boolean
                    // true gives setEnabled(false), while false or any non-Boolean value
                    // re-enables it. Returning true lets the change be saved.
                    colorPicker.setEnabled(!((newValue instanceof Boolean) && (Boolean) newValue));
                    return true;
                }
            });
            colorSettingsCategory.addPreference(transparentPicker);
            // Sets the picker's starting state from the saved check, since the listener fires only
            // on later changes.
            colorPicker.setEnabled(!transparentPicker.isChecked());
        }
        colorSettingsCategory.addPreference(colorPicker);

        PreferenceCategory miscSettingsCategory = addMiscellaneousCategory();

        // Preference a propos du zoom
        miscSettingsCategory.addPreference(CheckBoxPreferenceFactory.create(this, "zoom", false));

        // Preference a propos de la sensibilite
        miscSettingsCategory.addPreference(new SeekBarPreference(this, "sensitivity", 4, 18, getDefaultSensitivity(this)) {
            // The min and max labels show the easy and hard strings instead of the ends of the 4
            // to 18 scale.
            @Override
            protected final void updateMinLabel(TextView minLabel) {
                minLabel.setText(String.valueOf(AppStrings.getString("easy")));
            }

            @Override
            protected final void updateMaxLabel(TextView maxLabel) {
                maxLabel.setText(String.valueOf(AppStrings.getString("hard")));
            }

            @Override
            protected final void updateValueLabel(TextView valueLabel) {
                // The numeric value reaches its label, and likewise the summary below, only while
                // the debug flag of AppConfig is enabled.
                if (AppConfig.getInstance().isEnabled("debug")) {
                    super.updateValueLabel(valueLabel);
                }
            }

            @Override
            public final void setSummary(CharSequence summary) {
                if (AppConfig.getInstance().isEnabled("debug")) {
                    super.setSummary(summary);
                }
            }
        });

        // Flash
        if (Application.getFlashManager(this).isFlashAvailable()) {
            // The flash check box appears only on devices with a flash, matching the launcher,
            // which forces the setting off elsewhere.
            miscSettingsCategory.addPreference(CheckBoxPreferenceFactory.create(this, "flash"));
        }

        // Vibreur
        miscSettingsCategory.addPreference(CheckBoxPreferenceFactory.create(this, "vibrator"));

        // Volume
        miscSettingsCategory.addPreference(new VolumePreference(this));

        // The reset entry is added last, after both categories.
        addResetPreference();
    }

}
