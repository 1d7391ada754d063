/*
 * Checks the options menu that PActivity builds, using DorlaviaRegisterActivity as a concrete
 * screen. The first test fills a RoboMenu and expects the item ids 101 to 106 in that order. The
 * second clicks items by id through the shadow activity and checks what each one produces: the
 * share chooser, the market link, or a change to the partner counter.
 */
package com.dorlavia.android.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.dorlavia.android.util.register.DorlaviaRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PActivityMenuTest {

    @Test
    public void theMenuHoldsTheItemsItHandles() {
        PActivity screen = Robolectric.buildActivity(DorlaviaRegisterActivity.class).setup().get();
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));

        StringBuilder ids = new StringBuilder();
        // Joins the ids with a trailing space each, so both order and count must match the
        // expected string.
        for (int i = 0; i < menu.size(); i++) {
            ids.append(menu.getItem(i).getItemId()).append(' ');
        }
        assertEquals("101 102 103 104 105 106 ", ids.toString());
    }

    @Test
    public void itemsShareOpenTheMarketAndThePartners() {
        PActivity screen = Robolectric.buildActivity(DorlaviaRegisterActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        shadow.clickMenuItem(102);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text must end with id= followed by this package name, the store link for this
        // app.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.getPackageName()));

        shadow.clickMenuItem(104);
        assertEquals("market://details?id=com.dorlavia.lightsaber", shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(103);
        // Item 103 shows partners instead of starting an activity, so its effect is checked as
        // partnersShown becoming 1 after one click.
        assertEquals(1, screen.partnerAd.partnersShown);
    }
}
