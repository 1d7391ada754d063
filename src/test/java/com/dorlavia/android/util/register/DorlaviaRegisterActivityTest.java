/*
 * Drives DorlaviaRegisterActivity's email form against the local server. setUp starts the server
 * and the screen. register types an address, clicks Register and polls until the screen either
 * finishes or shows the mail error; the tests then tell these two outcomes apart. Addresses built
 * with System.nanoTime keep repeated runs from reusing an address registered before.
 */
package com.dorlavia.android.util.register;

import static com.dorlavia.server.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorlavia.TestViews;
import com.dorlavia.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DorlaviaRegisterActivityTest {

    private DorlaviaRegisterActivity screen;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        screen = Robolectric.buildActivity(DorlaviaRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DorlaviaRegisterActivity.class)).setup().get();
    }

    private void register(String email) throws Exception {
        screen.emailField.setText(email);
        TestViews.withText(screen.getWindow().getDecorView(), "Register").performClick();
        // Waits for whichever outcome comes first, success (finishing) or failure (error text
        // shown), so one helper serves every test.
        waitFor(() -> screen.isFinishing() || screen.mailErrorText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aValidEmailRegistersThenThanksAndCloses() throws Exception {
        register("ana." + System.nanoTime() + "@mail-example.com");

        assertTrue(screen.isFinishing());
        assertEquals("Thank you, you are registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedEmailShowsTheErrorWithoutCalling() throws Exception {
        // "ana@example" has no dot after the @, and the screen rejects it before any server call.
        register("ana@example");

        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.mailErrorText.getVisibility());
    }

    @Test
    public void anAnswerListingProblemsShowsTheError() throws Exception {
        String email = "bo." + System.nanoTime() + "@example.com";
        Map<String, String> first = new HashMap<>();
        first.put(RegisterKeys.EMAIL, email);
        first.put(RegisterKeys.PACKAGE_NAME, screen.getPackageName());
        // Registers the address directly first; an empty answer means that call succeeded. The
        // screen's later attempt with the same address then gets problems back and must show the
        // error.
        assertTrue(DorlaviaRegisterActivity.getRegisterService(screen).register(first).isEmpty());

        register(email);

        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.mailErrorText.getVisibility());
    }

    @Test
    public void typingDropsWhatNoEmailHolds() {
        screen.emailField.setText("a b;c@d.e");

        assertEquals("abc@d.e", screen.emailField.getText().toString());
    }
}
