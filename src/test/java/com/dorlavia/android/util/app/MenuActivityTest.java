/*
 * Checks MenuActivity's items under Robolectric: the Share item's text size and colour, and that
 * clicking it starts a chooser. GLMenu exercises MenuActivityGLSurfaceView, which needs
 * contentFrame set before super.onCreate. The second test clicks the full-version item found
 * inside that frame and checks the market link it opens.
 */
package com.dorlavia.android.util.app;

import static com.dorlavia.TestViews.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** A menu drawn over a GL view: the subclass makes the content frame, as the variant asks. */
    public static class GLMenu extends MenuActivityGLSurfaceView {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, because the superclass puts its buttons into this frame;
            // setContentView then shows it.
            contentFrame = new FrameLayout(RuntimeEnvironment.getApplication());
            super.onCreate(savedInstanceState);
            setContentView(contentFrame);
        }
    }

    @Test
    public void theMenuItemsAreStyledButtonsThatDoWhatTheItemsDo() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup().get();

        TextView share = withText(menu.getWindow().getDecorView(), "Share");
        // Expects a text size of 24 times the display density in pixels, for example 48 at density
        // 2, within 0.01.
        assertEquals(24 * menu.getResources().getDisplayMetrics().density, share.getTextSize(), 0.01);
        assertEquals(0xFF212121, share.getCurrentTextColor());
        share.performClick();
        // getNextStartedActivity returns the intent the click started, and a chooser action shows
        // that Share wraps its intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void theGLVariantPutsTheButtonsInItsContentFrame() {
        GLMenu menu = Robolectric.buildActivity(GLMenu.class).setup().get();

        withText(menu.contentFrame, "Full version").performClick();
        assertEquals("market://details?id=com.dorlavia.lightsaber", shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
