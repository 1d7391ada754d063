/*
 * Drives the Launcher activity under Robolectric, with shadows for the accelerometer, camera,
 * flash feature, vibrator and sound pool, and checks what the activity shows and does. Helpers
 * reach into private fields by reflection. The GL renderer's callbacks are called by hand with
 * surface sizes and frames, and the engine held by the Application is read for sprites, sounds,
 * zoom and frustum. Work that the renderer or the sensor handling posts to the main looper runs
 * only when a test idles the looper, so most helpers idle after they act.
 */
package com.dorlavia.lightsaber;

import static com.dorlavia.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ZoomControls;

import com.dorlavia.android.util.opengl.GLRenderer;
import com.dorlavia.android.util.opengl.ZoomGLSurfaceView;
import com.dorlavia.android.util.widget.CenteredLayout;
import com.dorlavia.lightsaber.engine.Engine;
import com.dorlavia.lightsaber.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.BackgroundView;
import unnamed.Frustum;
import unnamed.Layer;
import unnamed.Scene;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class LauncherTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's SensorManager; its shadow delivers events to every registered listener and reports
     * whether the engine is one of them.
     */
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private SharedPreferences prefs;
    private Launcher launcher;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // An accelerometer is added to the shadow manager, giving Launcher one to register on and
        // swing one to send events through.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
    }

    private Launcher start() {
        // setup runs create, start, postCreate, resume and visible; the idle then runs whatever
        // those steps posted to the main looper.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private Engine engine() {
        return Application.getEngine(app);
    }

    private ZoomGLSurfaceView glView() {
        return find(launcher.getWindow().getDecorView(), ZoomGLSurfaceView.class).get(0);
    }

    /** Calls the renderer as GL does: surface created, sized as the display, then frames. */
    private GLRenderer<?> drawFrames(int frames) {
        // The renderer comes from the view's private mRenderer field; each GL callback below is
        // called by hand with a null GL argument.
        GLRenderer<?> renderer = ReflectionHelpers.getField(glView(), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        // 320 by 470 is the size that loading waits for: the loading test shows that 470 by 320
        // draws nothing, and that six frames at this size bring the batch to two sprites.
        renderer.onSurfaceChanged(null, 320, 470);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
        // Runs what the frames posted to the main thread, such as the overlay background change
        // that the colour test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return renderer;
    }

    private static int drawnSprites(GLRenderer<?> renderer) {
        Object batch = ReflectionHelpers.getField(renderer, "renderBatch");
        // -1 means no batch exists yet, which lets the loading test tell "nothing loaded" apart
        // from "loaded but drawing 0 sprites".
        return batch == null ? -1 : (int) ReflectionHelpers.getField(batch, "count");
    }

    /** The phone at rest, then moved by the given change of acceleration. */
    private void swing(float change) {
        // The first reading is at rest with gravity on z; the second adds the argument on x, so
        // the change between them is exactly the argument, and swing(20) is a change of 20.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { change, 0, 9.8f }).build());
    }

    private int swingSounds() {
        SoundPool sounds = ReflectionHelpers.getField(engine(), "soundPool");
        // Counts only plays of R.raw.swing recorded by the shadow of the engine's private
        // soundPool; other sounds are not counted.
        return shadowOf(sounds).getResourcePlaybacks(R.raw.swing).size();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Writes one line per view, indented two spaces per level, marked (hidden) where isShown
        // is false, which also covers views under a hidden parent.
        out.append(indent).append(view.getClass().getName()).append(view.isShown() ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Starts the app as Android does, from its MAIN/LAUNCHER entry, and prints what it shows. */
    @Test
    public void theLauncherIntentStartsTheSaberUnderItsTopBar() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The manifest must expose exactly one launcher activity, and asSubclass throws unless
        // that activity is a Launcher.
        assertEquals(1, found.size());
        launcher = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Launcher.class), main).setup().get();

        View root = launcher.findViewById(android.R.id.content);
        StringBuilder tree = new StringBuilder();
        describe(root, "", tree);
        // The tree is printed only for reading; only the two checks below can fail the test.
        System.out.print(tree);
        assertEquals(1, find(root, ZoomGLSurfaceView.class).size());
        assertTrue(launcher.findViewById(1234).isShown());
    }

    @Test
    public void aDrawnFrameShowsTheBladeInTheChosenColour() {
        Preferences.setBladeColor(prefs, Color.GREEN);
        start();
        GLRenderer<?> renderer = drawFrames(6);

        float[] colors = ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "renderBatch"), "colors");
        assertEquals(2, drawnSprites(renderer));
        // 0, 1, 0 are the red, green and blue of Color.GREEN on the 0 to 1 scale that the float
        // batch holds.
        assertEquals(0f, colors[16], 0);
        assertEquals(1f, colors[17], 0);
        assertEquals(0f, colors[18], 0);
        CenteredLayout overlay = find(launcher.getWindow().getDecorView(), CenteredLayout.class).get(0);
        // Once loaded, the overlay's background is a transparent ColorDrawable; the loading test
        // finds null there before the last three frames.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) overlay.getBackground()).getColor());
    }

    @Test
    public void theRendererLoadsStepByStepOnceSizedAsTheDisplay() {
        start();
        GLRenderer<?> renderer = ReflectionHelpers.getField(glView(), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 470, 320);
        renderer.onDrawFrame(null);
        // At the swapped size of 470 by 320 a frame loads nothing, and the batch does not exist
        // yet.
        assertEquals(-1, drawnSprites(renderer));

        renderer.onSurfaceChanged(null, 320, 470);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }
        // After three frames at the display size the batch exists but draws no sprites and the
        // overlay has no background yet; three more frames bring the blade's two sprites.
        assertEquals(0, drawnSprites(renderer));
        assertNull(find(launcher.getWindow().getDecorView(), CenteredLayout.class).get(0).getBackground());
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(2, drawnSprites(renderer));
    }

    @Test
    public void viewportModesKeepTheirFixedAxis() {
        start();
        // For a 320 by 470 surface, FIXED keeps both axes at ±1. FIXED_WIDTH keeps x at ±1 and
        // stretches y to ±470/320, about ±1.47. FIXED_HEIGHT keeps y at ±1 and narrows x to
        // ±320/470, about ±0.68.
        float[][] expected = { { -1, 1, 1, -1 }, { -1, 1, 470f / 320, -470f / 320 }, { -0.68f, 0.68f, 1, -1 } };
        GLRenderer.ScreenMode[] modes = { GLRenderer.ScreenMode.FIXED, GLRenderer.ScreenMode.FIXED_WIDTH, GLRenderer.ScreenMode.FIXED_HEIGHT };
        for (int i = 0; i < modes.length; i++) {
            // A fresh renderer with one empty Layer is made for each mode and attached to the
            // engine; the frustum is then read from that engine, so each pass checks the renderer
            // attached last.
            GLRenderer<Engine> renderer = new GLRenderer<Engine>(app, modes[i], new Layer[] { new Layer() });
            renderer.attach(engine(), prefs);
            renderer.lifecycleListener = new GLRenderer.LifecycleListener() {
                public void onInitialize() {
                }

                public void onLoaded() {
                }
            };
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 320, 470);
            renderer.onDrawFrame(null);
            Frustum frustum = engine().computeFrustum();
            assertEquals(expected[i][0], frustum.left, 0.01);
            assertEquals(expected[i][1], frustum.right, 0.01);
            assertEquals(expected[i][2], frustum.top, 0.01);
            assertEquals(expected[i][3], frustum.bottom, 0.01);
        }
    }

    @Test
    public void aDragMovesTheSaberUnderTheFinger() {
        start();
        GLRenderer<?> renderer = drawFrames(6);
        CenteredLayout overlay = find(launcher.getWindow().getDecorView(), CenteredLayout.class).get(0);
        // A touch at x 80 on a 320-wide surface is a quarter of the way across. With the
        // horizontal range -0.68 to 0.68 that gives -0.68 + 0.25 × 1.36 = -0.34, the x expected
        // below.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 300, 0));
        renderer.onDrawFrame(null);

        Scene scene = engine().getScene();
        assertEquals(-0.68f / 2, scene.sprites.get(1).x, 0.01);
        // Both sprites must share the new x, so the whole saber moves and not just one part of it.
        assertEquals(scene.sprites.get(0).x, scene.sprites.get(1).x, 0);
    }

    @Test
    public void aSwingSoundsVibratesAndFlashes() {
        // A camera and the flash feature are declared so that the activity builds a BackgroundView
        // holding a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        swing(20);

        assertEquals(1, swingSounds());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Camera camera = find(launcher.getWindow().getDecorView(), BackgroundView.class).get(0).getCamera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The torch is switched off by delayed main-looper work, which runs only once the looper
        // clock moves 200 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void vibrationAndFlashSwitchedOffLeaveTheSoundAlone() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Both settings are stored false before start, while the camera and the flash feature are
        // still present, so only these settings keep the vibrator and the torch off.
        prefs.edit().putBoolean("vibrator", false).putBoolean("flash", false).commit();
        start();
        swing(20);

        assertEquals(1, swingSounds());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Camera camera = find(launcher.getWindow().getDecorView(), BackgroundView.class).get(0).getCamera();
        // Only torch mode is ruled out; the flash mode may be off or unset.
        assertTrue(!Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
    }

    @Test
    public void pausingStopsTheSensorAndLetsTheCameraGo() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Unlike start, no idle follows, so the camera and the engine's listener must already be
        // in place when setup returns.
        org.robolectric.android.controller.ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        BackgroundView background = find(controller.get().getWindow().getDecorView(), BackgroundView.class).get(0);
        assertTrue(background.getCamera() != null);
        assertTrue(shadowOf(sensors).hasListener(engine()));

        controller.pause();

        // Pausing must release the camera and unregister the engine; resuming registers the engine
        // again, and the camera is not checked after resume.
        assertNull(background.getCamera());
        assertFalse(shadowOf(sensors).hasListener(engine()));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(engine()));
    }

    @Test
    public void onlyAChangeBeyondTheSensitivityIsASwing() {
        // Sensitivity is 15: a change of 14 below makes no sound, and a change of 16 does.
        prefs.edit().putInt("sensitivity", 15).commit();
        start();
        swing(14);
        assertEquals(0, swingSounds());

        swing(16);
        // The second change of 16 comes at once and adds no sound, so swings that follow too
        // closely are counted once.
        swing(16);
        assertEquals(1, swingSounds());

        // After 300 ms of looper time a swing sounds again, and the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        swing(16);
        assertEquals(2, swingSounds());
    }

    @Test
    public void withoutFlashOrCameraTheSaberStandsOverItsBackgroundColour() {
        prefs.edit().putInt("background.color", Color.BLUE).commit();
        start();

        assertFalse(Preferences.isBackgroundTransparent(prefs));
        assertFalse(Preferences.isFlashEnabled(prefs));
        assertEquals(Color.BLUE, engine().getScene().clearColor);
        // No camera info was added, so the background is an opaque colour: the stored blue becomes
        // the scene's clear colour and no BackgroundView is made.
        assertTrue(find(launcher.getWindow().getDecorView(), BackgroundView.class).isEmpty());
    }

    @Test
    public void zoomControlsZoomAndHideThePartnerIcon() {
        start();
        ZoomControls controls = find(launcher.getWindow().getDecorView(), ZoomControls.class).get(0);
        // Zoom is off by default, so the controls exist but are hidden.
        assertFalse(controls.isShown());

        Preferences.setZoom(prefs, true);
        // A new activity is built after zoom is switched on, and this test expects that one to
        // show the controls.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        controls = find(launcher.getWindow().getDecorView(), ZoomControls.class).get(0);
        assertTrue(controls.isShown());
        // This is the frustum top before any zoom; zooming in must lower it, and turning zoom off
        // must restore it exactly.
        float height = engine().computeFrustum().top;

        ((View) ReflectionHelpers.getField(controls, "mZoomIn")).performClick();
        ((View) ReflectionHelpers.getField(controls, "mZoomIn")).performClick();
        // mZoomIn and mZoomOut are private buttons of ZoomControls; each click moves the engine's
        // level one step, so two clicks reach 2.
        assertEquals(2, engine().zoomControl.getLevel());
        assertTrue(engine().computeFrustum().top < height);
        // The partner icon is the third child of the parent of view 1234, and it must be hidden
        // while zoomed.
        View partnerIcon = ((ViewGroup) launcher.findViewById(1234).getParent()).getChildAt(2);
        assertEquals(View.INVISIBLE, partnerIcon.getVisibility());

        ((View) ReflectionHelpers.getField(controls, "mZoomOut")).performClick();
        assertEquals(1, engine().zoomControl.getLevel());

        // Zoom unticked in the settings, then back to the saber: no zoom at all
        Preferences.setZoom(prefs, false);
        // Resuming alone, with no rebuild, must drop the zoom: the controls object found before
        // this cycle is the one checked after it.
        controller.pause().stop().restart().start().resume();
        assertFalse(controls.isShown());
        // The level is reset to 0, not kept at 1, and the frustum top returns to its unzoomed
        // value.
        assertEquals(0, engine().zoomControl.getLevel());
        assertEquals(height, engine().computeFrustum().top, 0);
        assertEquals(View.VISIBLE, partnerIcon.getVisibility());
    }

    @Test
    public void theMenuOpensTheSettings() {
        start();
        launcher.findViewById(1234).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(100, popup.getMenu().getItem(0).getItemId());

        // The item click goes straight through the shadow's listener rather than through a touch,
        // and it must start the Preferences activity.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(100));

        assertEquals(Preferences.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
