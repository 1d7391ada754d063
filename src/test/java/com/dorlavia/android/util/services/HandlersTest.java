/*
 * Checks two Android entry points under Robolectric. The first creates NotificationService and
 * expects a notification at id 0 with title "title", text "text" and channel "notification", and
 * START_STICKY from onStartCommand. After destroy it expects no notification left and a "toast"
 * toast. The second sends the install-referrer broadcast to this package, runs the main looper so
 * the receiver gets it, and looks for the event that Tracker recorded.
 */
package com.dorlavia.android.util.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import unnamed.Tracker;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theNotificationShowsWhileTheServiceRuns() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();

        // Id 0 is the notification the service posts while it is created.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("title", shadowOf(shown).getContentTitle().toString());
        assertEquals("text", shadowOf(shown).getContentText().toString());
        assertEquals("notification", shown.getChannelId());
        assertEquals(android.app.Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));

        service.destroy();
        assertEquals(0, shadowOf(manager).size());
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstallBroadcastReachesTheReferrerHandler() {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=test");
        context.sendBroadcast(install);
        // Broadcast delivery is queued on the main looper; without idle the receiver would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded event holds both the referrer value and this package name.
        assertTrue(Tracker.instance.getReceived().contains("event install referrer utm_source=test " + context.getPackageName()));
    }
}
