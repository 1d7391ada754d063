/*
 * Tests the other-apps flow against a local server. InfosLoader fetches the app list,
 * PartnerManager opens InfosAppsActivity, and that screen shows one button per app, each opening
 * that app's market page. Each test calls InfosLoader.load with a last argument of true and then
 * polls it with false until a list comes back, since the result arrives asynchronously. The second
 * test serves a list holding only this package and expects no screen to start; the third starts
 * the screen with no data and expects it to finish.
 */
package com.dorlavia.android.util.infosapps;

import static com.dorlavia.server.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.dorlavia.TestViews;
import com.dorlavia.server.LocalServer;
import com.dorlavia.server.SrmiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.PartnerManager;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void otherAppsAreListedAndEachOpensItsMarketPage() throws Exception {
        LocalServer.start();
        InfosLoader.load(context, true, true);
        // Polls until the loader returns a list instead of null.
        waitFor(() -> InfosLoader.load(context, true, false) != null);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        PartnerManager.getInstance().showOtherApps(caller);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(InfosAppsActivity.class.getName(), started.getComponent().getClassName());
        InfosAppsActivity screen = Robolectric.buildActivity(InfosAppsActivity.class, started).setup().get();
        List<Button> apps = TestViews.find(screen.getWindow().getDecorView(), Button.class);
        // The default local server's list yields three buttons once this app is left out.
        assertEquals(3, apps.size());
        TestViews.withText(screen.getWindow().getDecorView(), "Compass").performClick();
        assertEquals("market://details?id=com.dorlavia.compass", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoOtherAppNothingStarts() throws Exception {
        File onlyThisApp = File.createTempFile("apps", ".txt");
        // One tab-separated line, package name then label, naming only this app. The test then
        // waits until the loaded list is empty, which shows that the running app is filtered out.
        Files.write(onlyThisApp.toPath(), (context.getPackageName() + "\tLightsaber\n").getBytes("UTF-8"));
        SrmiServer server = new SrmiServer(0, onlyThisApp);
        try {
            LocalServer.pointAt(server);
            InfosLoader.load(context, true, true);
            waitFor(() -> InfosLoader.load(context, true, false) != null && InfosLoader.load(context, true, false).isEmpty());
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

            assertFalse(InfosAppsActivity.startIfAppsAvailable(caller));
            assertNull(shadowOf(caller).getNextStartedActivity());
        } finally {
            server.stop();
            LocalServer.start();
        }
    }

    @Test
    public void startedWithoutAppsTheScreenCloses() {
        InfosAppsActivity screen = Robolectric.buildActivity(InfosAppsActivity.class,
                new Intent(context, InfosAppsActivity.class)).setup().get();

        // With no extras and no loaded apps, the screen finishes itself during setup.
        assertTrue(screen.isFinishing());
    }
}
