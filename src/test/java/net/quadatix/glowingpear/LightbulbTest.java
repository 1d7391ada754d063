/*
 * Lightbulb must be opened before start, with a JSON description rather than an empty string, and
 * only once. stop needs a prior start, flash refuses -1 and refuses everything after close, and
 * close succeeds only once.
 */
package net.quadatix.glowingpear;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LightbulbTest {

    @Test
    public void theDeviceOpensLightsFlashesAndClosesOnlyInOrder() {
        Lightbulb bulb = new Lightbulb("lightbulb");

        assertFalse(bulb.start());
        assertFalse(bulb.open(""));
        assertTrue(bulb.open("{\"name\":\"desk\"}"));
        assertFalse(bulb.open("{\"name\":\"other\"}"));
        assertFalse(bulb.stop());
        assertTrue(bulb.start());
        assertTrue(bulb.flash(5));
        assertFalse(bulb.flash(-1));
        assertTrue(bulb.stop());
        assertTrue(bulb.close());
        assertFalse(bulb.close());
        assertFalse(bulb.flash(5));
    }
}
