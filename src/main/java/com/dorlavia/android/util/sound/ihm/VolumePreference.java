/*
 * Seek-bar preference that reads and sets the music stream volume directly through AudioManager.
 * The range runs from 0 to that stream's maximum volume. Opening the dialog loads the live volume,
 * and saving writes the chosen value back to the stream.
 */
package com.dorlavia.android.util.sound.ihm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.widget.preference.SeekBarPreference;

public class VolumePreference extends SeekBarPreference {

    private final int streamType = AudioManager.STREAM_MUSIC;

    public VolumePreference(Context context) {
        this(context, "preference.volume.key");
    }
    
    private VolumePreference(Context context, String key) {
        super(context, key);
        maxValue = getAudioManager().getStreamMaxVolume(streamType);
        minValue = 0;

        setTitle(AppStrings.getString("preference.volume.title"));
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected final void persistValue() {
        super.persistValue();
        // Flag 0 sets the volume without showing the system volume panel.
        getAudioManager().setStreamVolume(streamType, savedValue, 0);
    }

    @Override
    protected final void updateMinLabel(TextView minLabel) {
        minLabel.setText(AppStrings.getString("preference.volume.min"));
    }

    @Override
    protected final void updateSummary() {
    }

    @Override
    protected final void updateMaxLabel(TextView maxLabel) {
        maxLabel.setText(AppStrings.getString("preference.volume.max"));
    }

    @Override
    protected final void updateValueLabel(TextView valueLabel) {
    }

    @Override
    protected void showDialog(Bundle state) {
        // Reads the live volume each time, so changes made elsewhere, such as with the hardware
        // keys, show on the slider when the dialog opens.
        savedValue = getAudioManager().getStreamVolume(streamType);
        setCurrentValue(savedValue);
        super.showDialog(state);
        // Comes after super.showDialog because getDialog only returns the dialog once it exists;
        // from then on the volume keys adjust the music stream.
        getDialog().setVolumeControlStream(streamType);
    }
}
