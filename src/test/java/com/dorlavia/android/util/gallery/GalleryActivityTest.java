/*
 * Writes two 40x30 PNGs into the app's external "shots" directory and opens GalleryActivity on
 * that directory through the DIRECTORY_NAME extra. It then expects one ImageView per file, the
 * bitmap shown at its full 40-pixel width, and that bitmap recycled once the gallery finishes.
 */
package com.dorlavia.android.util.gallery;

import static com.dorlavia.TestViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void theImagesOfTheDirectoryShowAndAreFreedOnFinish() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File directory = context.getExternalFilesDir("shots");
        for (String name : new String[] { "a.png", "b.png" }) {
            FileOutputStream out = new FileOutputStream(new File(directory, name));
            // PNG is lossless, so the quality argument of 100 has no effect on the saved file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class).putExtra("DIRECTORY_NAME", "shots")).setup().get();
        List<ImageView> images = find(gallery.getWindow().getDecorView(), ImageView.class);
        // Two files give two images; a leftover file in the directory would raise this count.
        assertEquals(2, images.size());
        Bitmap shown = ((BitmapDrawable) images.get(0).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());

        gallery.finish();
        // Checked right after finish, with no further lifecycle step driven by the test.
        assertTrue(shown.isRecycled());
    }
}
