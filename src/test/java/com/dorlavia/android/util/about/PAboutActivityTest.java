package com.dorlavia.android.util.about;

import static com.dorlavia.TestViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PAboutActivityTest {

    public static class About extends PAboutActivity {
        @Override
        protected ArrayList<PAboutSection> getSections() {
            ArrayList<PAboutSection> sections = new ArrayList<>();
            sections.add(new PAboutSection("Credits", new ArrayList<>(Arrays.asList(
                    new PAboutBlock(PAboutBlock.TYPE.SIMPLE, "Made with care", null, 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.NUMBERED, "Swing the phone", "1", 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.NUMBERED, "Unlabelled", null, 0, 0, 0),
                    new PAboutBlock(PAboutBlock.TYPE.ICONIFIED, "The hue", null, R.drawable.hilt_hue, 32, 16)))));
            sections.add(new PAboutSection("", new ArrayList<>(Arrays.asList(
                    new PAboutBlock(PAboutBlock.TYPE.SIMPLE, "Untitled section", null, 0, 0, 0)))));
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
        TableRow unlabelled = (TableRow) withText(screen, "Unlabelled").getParent();
        assertEquals("", ((TextView) unlabelled.getChildAt(0)).getText().toString());
        TableRow numbered = (TableRow) withText(screen, "Swing the phone").getParent();
        assertEquals("1) ", ((TextView) numbered.getChildAt(0)).getText().toString());
        TableRow iconified = (TableRow) withText(screen, "The hue").getParent();
        ImageView icon = (ImageView) iconified.getChildAt(0);
        float density = about.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(32 * density), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(Math.round(16 * density), ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
        assertTrue(withText(screen, "Untitled section").isShown());
    }
}
