/*
 * Drives the lightsaber scene and its swing effects. start reads the settings, opens a sound pool
 * and listens to the accelerometer, and stop undoes both. Between them, each sensor reading is
 * compared with the previous one, and a large enough change triggers swing. The renderer calls
 * setSkin, onViewportChanged, computeFrustum and update, while touches call setPosition. The
 * scene, viewport and position they share are guarded by lock. setSkin must run before start,
 * because start writes into the scene.
 */
package com.dorlavia.lightsaber.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.dorlavia.android.util.opengl.GLRenderer;
import com.dorlavia.lightsaber.Application;
import com.dorlavia.lightsaber.Preferences;
import com.dorlavia.lightsaber.free.R;

import unnamed.Frustum;
import unnamed.HuePickerView;
import unnamed.IconVisibility;
import unnamed.Scene;
import unnamed.SoundPack;
import unnamed.SpriteData;
import unnamed.TextureInfo;

/**
 * The lightsaber: a handle and a blade standing in the middle of the view, coloured as the
 * settings say, moved sideways by a drag, zoomed by the zoom controls. A swing, an accelerometer
 * change beyond the sensitivity setting, plays the sound pack's sound, vibrates and flashes as
 * the settings say.
 */
@SuppressWarnings("deprecation")
public class Engine implements SensorEventListener {

    /** Logs the renderer's steps. */
    public static boolean debugLogging;

    /** Runs the renderer without GL textures, pausing between its loading steps. */
    public static boolean simulated;

    /**
     * The minimum time between two swings, so that one shake plays only one sound.
     */
    private static final long SWING_INTERVAL_MILLIS = 300;
    private static final long VIBRATION_MILLIS = 60;

    /**
     * Public so that other classes can synchronise on the same monitor that guards the scene,
     * position and viewport here.
     */
    public final Object lock = new Object();
    public final ZoomControl zoomControl = new ZoomControl();
    public final IconVisibility iconVisibility = new IconVisibility();

    private final Context context;
    private final SharedPreferences preferences;
    private final SpriteData handle = new SpriteData(new Rect(0, 0, 16, 64), -0.7f, 0.12f, 0.5f);
    private final SpriteData blade = new SpriteData(new Rect(16, 0, 32, 64), 0.25f, 0.08f, 1.4f);
    private final Frustum viewport = new Frustum();
    private final Frustum visible = new Frustum();

    private Scene scene;
    private int surfaceWidth;
    /**
     * -1 means there has been no touch yet, and update then keeps the saber at the centre.
     */
    private int position = -1;

    private SoundPool soundPool;
    private int swingSoundId;
    private float threshold;
    private boolean vibrate;
    private boolean flash;
    private float[] lastAcceleration;
    /**
     * Starts one interval in the past so that the first swing is not held back.
     */
    private long lastSwing = -SWING_INTERVAL_MILLIS;

    public Engine(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Left -1, top 1, right 1, bottom -1, until onViewportChanged supplies the real values.
        viewport.set(-1, 1, 1, -1);
    }

    public void setSkin(int skin) {
        synchronized (lock) {
            // A new scene is built only when the skin changes, so calling again with the same skin
            // keeps the current scene. The same two sprite objects are reused, so their position
            // and colour carry over.
            if (scene == null || scene.id != skin) {
                scene = new Scene(skin, new TextureInfo(R.drawable.saber, 32, 64, 1, 1));
                scene.sprites.add(handle);
                scene.sprites.add(blade);
                scene.focus = blade;
            }
        }
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Takes the settings, then listens to the accelerometer and loads the swing sound.
     */
    public void start() {
        synchronized (lock) {
            blade.color = Preferences.getBladeColor(preferences);
            handle.color = HuePickerView.toColor(Preferences.getHandleOffset(preferences) + 180);
            scene.clearColor = Preferences.isBackgroundTransparent(preferences) ? Color.TRANSPARENT : Preferences.getBackgroundColor(preferences);
        }
        threshold = Preferences.getSensitivity(context, preferences);
        vibrate = Preferences.isVibratorEnabled(preferences);
        flash = Preferences.isFlashEnabled(preferences);
        // Clearing the last reading means the first event after start only sets a baseline and can
        // never count as a swing.
        lastAcceleration = null;

        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        // load returns at once and decodes in the background, so a swing right after start may
        // play nothing.
        swingSoundId = soundPool.load(context, SoundPack.fromId(Preferences.getSoundsPack(preferences)).swingSoundResId, 1);

        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        // stop may come before any start, hence the null check. Setting soundPool to null also
        // makes swing skip the sound.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cloned because the platform may reuse the event's values array for later events.
        float[] acceleration = event.values.clone();
        if (lastAcceleration != null) {
            float dx = acceleration[0] - lastAcceleration[0];
            float dy = acceleration[1] - lastAcceleration[1];
            float dz = acceleration[2] - lastAcceleration[2];
            long now = SystemClock.uptimeMillis();
            // Example: a reading of (0, 9.8, 0) after (0, 0, 0) is a change of 9.8. It counts as a
            // swing if the threshold is below 9.8 and at least 300 ms have passed since the last
            // swing.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > threshold && now - lastSwing >= SWING_INTERVAL_MILLIS) {
                lastSwing = now;
                swing();
            }
        }
        // The baseline moves on with every reading, so a swing is a fast change between
        // consecutive samples, not a departure from rest.
        lastAcceleration = acceleration;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void swing() {
        if (soundPool != null) {
            soundPool.play(swingSoundId, 1, 1, 1, 0, 1);
        }
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION_MILLIS);
        }
        if (flash) {
            Application.getFlashManager(context).flash();
        }
    }

    /**
     * Moves the saber under the touched x, in the view's pixels.
     */
    public void setPosition(int desiredX) {
        synchronized (lock) {
            position = desiredX;
        }
    }

    public void onViewportChanged(Frustum frustum, GLRenderer.ScreenMode screenMode, int surfaceWidth, int surfaceHeight,
            int displayWidth, int displayHeight) {
        synchronized (lock) {
            viewport.set(frustum.left, frustum.top, frustum.right, frustum.bottom);
            this.surfaceWidth = surfaceWidth;
        }
    }

    /**
     * The visible part of the model: the viewport, narrowed around its centre by the zoom.
     */
    public Frustum computeFrustum() {
        // Each zoom level narrows the view by another quarter: level 0 gives a factor of 1, and
        // level 3 gives 1 / 1.75, about 0.571.
        float factor = 1f / (1 + 0.25f * zoomControl.getLevel());
        visible.set(viewport.left * factor, viewport.top * factor, viewport.right * factor, viewport.bottom * factor);
        return visible;
    }

    /**
     * Places the saber for the next frame.
     */
    public void update() {
        Frustum view = computeFrustum();
        // Maps the touched pixel linearly onto the visible frustum. Example: with left -1, right
        // 1, a width of 1000 and x = 250, the saber goes to -1 + 2 * 250 / 1000 = -0.5. Without a
        // touch or a known width it stays at 0.
        float x = (position < 0 || surfaceWidth <= 0) ? 0 : view.left + (view.right - view.left) * position / surfaceWidth;
        handle.x = x;
        blade.x = x;
    }

    public void onReady() {
        update();
    }

    public void onSceneChanged() {
        update();
    }

    /**
     * Zoom levels from 0 to MAX_LEVEL; the partner icon hides while zoomed in, as the blade then
     * reaches the top bar.
     */
    public final class ZoomControl {

        public static final int MAX_LEVEL = 3;

        /**
         * Volatile, so a level set on one thread is seen by other threads that read it.
         */
        private volatile int level;

        public int getLevel() {
            return level;
        }

        public void zoomIn() {
            setLevel(Math.min(level + 1, MAX_LEVEL));
        }

        public void zoomOut() {
            setLevel(Math.max(level - 1, 0));
        }

        private void setLevel(int newLevel) {
            level = newLevel;
            iconVisibility.set(newLevel > 0);
        }
    }
}
