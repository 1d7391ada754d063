/*
 * Checks how PAboutActivity lays out sections and blocks, running under Robolectric with native
 * graphics so that bitmaps hold real pixels. The About subclass supplies three sections: one
 * mixing simple, numbered and iconified blocks, one with an empty title, and one with a null title
 * and null blocks. The single test starts the activity, finds rows by their text, and checks the
 * list's child count, the number labels, the icon sizes and the icon's pixels.
 */
package com.dorlavia.android.util.about;

import static com.dorlavia.TestViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlavia.lightsaber.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAboutActivityTest {

    public static class About extends PAboutActivity {
        @Override
        protected ArrayList<PAboutSection> getSections() {
            ArrayList<PAboutSection> sections = new ArrayList<>();
            // The two iconified blocks pass sizes 48x24 and 32x64; the test expects the first
            // icon's bitmap at 48x24 and the second drawable's intrinsic height at 64.
            sections.add(new PAboutSection("Credits", new ArrayList<>(Arrays.asList(
                    new PAboutBlock(PAboutBlock.TYPE.SIMPLE, "Made with care", null, 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.NUMBERED, "Swing the phone", "1", 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.NUMBERED, "Unlabelled", null, 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.ICONIFIED, "The saber", null, R.drawable.saber, 48, 24),
                    new PAboutBlock(PAboutBlock.TYPE.ICONIFIED, "Full size", null, R.drawable.saber, 32, 64)))));
            sections.add(new PAboutSection("", new ArrayList<>(Arrays.asList(
                    new PAboutBlock(PAboutBlock.TYPE.SIMPLE, "Untitled section", null, 0, 0, 0)))));
            // The activity must start with a section whose title and block list are both null, or
            // setup fails.
            sections.add(new PAboutSection(null, null));
            return sections;
        }
    }

    @Test
    public void sectionsShowTheirTitleAndRows() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        View screen = about.getWindow().getDecorView();

        ViewGroup list = (ViewGroup) withText(screen, "Credits").getParent();
        assertEquals(4, list.getChildCount());
        assertEquals(64, ((ImageView) ((TableRow) withText(screen, "Full size").getParent()).getChildAt(0)).getDrawable().getIntrinsicHeight());
        TableRow unlabelled = (TableRow) withText(screen, "Unlabelled").getParent();
        // A numbered block with a null number gets an empty label, while one numbered "1" gets "1)
        // ", as the next check shows.
        assertEquals("", ((TextView) unlabelled.getChildAt(0)).getText().toString());
        TableRow numbered = (TableRow) withText(screen, "Swing the phone").getParent();
        assertEquals("1) ", ((TextView) numbered.getChildAt(0)).getText().toString());
        // The 32x64 px saber, handle grey and blade white side by side, scaled whole to 48x24 dp (mdpi)
        TableRow iconified = (TableRow) withText(screen, "The saber").getParent();
        Bitmap icon = ((BitmapDrawable) ((ImageView) iconified.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(48, icon.getWidth());
        assertEquals(24, icon.getHeight());
        // Row 12 is the middle of the 24-pixel height. Columns 2, 12 and 20 fall in the grey
        // handle on the left, and columns 40 and 45 fall in the white blade.
        for (int x : new int[] { 2, 12, 20 }) {
            assertEquals(0xFFC0C0C0, icon.getPixel(x, 12));
        }
        assertEquals(Color.WHITE, icon.getPixel(40, 12));
        assertEquals(Color.WHITE, icon.getPixel(45, 12));
        // The section with an empty title still shows its block.
        assertTrue(withText(screen, "Untitled section").isShown());
    }
}
