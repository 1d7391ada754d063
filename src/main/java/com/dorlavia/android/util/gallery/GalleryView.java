/*
 * Shows every decodable image in an app-specific external files directory as a row of screen-wide
 * images that scrolls sideways. The constructor lists and sorts the files and decodes each one
 * through decode, sampled down to fit the screen. A file that yields no bitmap is skipped. Each
 * bitmap is kept in a list so that release can recycle all of them. After release the image views
 * still point at recycled bitmaps, so release belongs at the end of the view's life.
 */
package com.dorlavia.android.util.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.graphics.GraphicsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images of one of the app's files directories (getExternalFilesDir with the directory's
 * name), in name order, a screen wide each, scrolled sideways.
 */
public class GalleryView extends HorizontalScrollView {

    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public GalleryView(Activity activity, String directoryName) {
        super(activity);
        LinearLayout row = new LinearLayout(activity);
        Point screen = new Point(GraphicsUtil.getScreenSize(activity));
        File directory = activity.getExternalFilesDir(directoryName);
        // getExternalFilesDir returns null when external storage is unavailable, and listFiles
        // returns null on error; in either case the row stays empty.
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Bitmap bitmap = decode(file, screen.x, screen.y);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                    ImageView image = new ImageView(activity);
                    image.setImageBitmap(bitmap);
                    row.addView(image, new LinearLayout.LayoutParams(screen.x, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
        addView(row);
    }

    /**
     * The image sampled down to about the screen's size; null when the file is no image.
     */
    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. For a file that is not
        // an image they stay at -1 or 0, which the check below rejects.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The second pass decodes the real pixels at the sample size GraphicsUtil computes from
        // the image size and the screen size.
        options.inSampleSize = GraphicsUtil.calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public void release() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }
}
