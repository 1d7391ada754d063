/*
 * Static helpers for decoding, scaling and drawing bitmaps and for placing text, plus dp and
 * screen-size helpers. Decoding uses ARGB_8888 with density scaling turned off, and the sampled
 * variant picks a power-of-two sample size from the requested size. Most drawBitmap overloads lead
 * down to the RectF and Paint version, and on the way they fill the shared destRect and srcRect
 * and may set the color filter on the shared filterPaint. Those shared objects, and the Point
 * returned by getScreenSize, are overwritten by the next call, so a caller must use them before
 * calling again.
 */
package com.dorlavia.android.util.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GraphicsUtil {

    /**
     * Returns a power of two, or 1 when the source already fits. Example: source 4000x3000, target
     * 1000x750: halves are 2000x1500; sample 1 gives 2000>=1000 so 2, then 1000>=1000 so 4, then
     * 500 and 375 are both below, so the result is 4.
     */
    public static int calculateInSampleSize(int srcWidth, int srcHeight, int width, int height) {
        int inSampleSize = 1;

        if (srcHeight > height || srcWidth > width) {

            int halfHeight = srcHeight / 2;
            int halfWidth = srcWidth / 2;

            // Double inSampleSize until both halved dimensions are smaller
            // than the requested height and width.
            while ((halfHeight / inSampleSize) >= height || (halfWidth / inSampleSize) >= width) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
     * 4.5+0.5=5.0, so 5 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

	/**
	 * inScaled false keeps the resource at its stored pixel size whatever the screen density; the
	 * result is null when the resource can't be decoded.
	 */
	public static Bitmap decodeBitmap(Resources res, int id) {
		Bitmap src = null;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true;
		opts.inScaled = false;
		opts.inPreferredConfig = config;

		src = BitmapFactory.decodeResource(res, id, opts);

		return src;
	}

    /**
     * Stretches the resource to exactly dstWidth x dstHeight, without keeping its aspect ratio.
     * The decoded source is recycled unless it is returned as is, so only the returned bitmap
     * stays usable.
     */
    public static Bitmap createScaledBitmap(Resources res, int resId, int dstWidth, int dstHeight){
        Matrix m = null;
        
        Bitmap src = GraphicsUtil.decodeBitmap(res, resId);
        Bitmap b = null;
        if (src != null) {
            m = new Matrix();

            final int srcWidth = src.getWidth();
            final int srcHeight = src.getHeight();

            // Each axis is scaled on its own: a 200x100 source asked for at 400x300 gets sx=2 and
            // sy=3.
            final float sx = dstWidth / (float) srcWidth;
            final float sy = dstHeight / (float) srcHeight;
            m.setScale(sx, sy);


            int x = 0;
            int y = 0;
            int width = srcWidth;
            int height = srcHeight;
            Rect srcR = new Rect();
            boolean transformed;
            if (x + width > src.getWidth()) {
                throw new IllegalArgumentException("x + width must be <= bitmap.width()");
            }
            if (y + height > src.getHeight()) {
                throw new IllegalArgumentException("y + height must be <= bitmap.height()");
            }
            transformed = false;
            // When the scale is identity (dst size equals decoded size) and the decoded bitmap is
            // immutable, the decoded bitmap itself is returned, not recycled.
            if (!src.isMutable() && x == 0 && y == 0
                && width == src.getWidth() && height == src.getHeight() &&
                (m == null || m.isIdentity())) {
                return src;
            }
            Canvas canvas = new Canvas();
            
            srcR.set(x, y, x + width, y + height);
            RectF deviceSrcR = new RectF(0, 0, width, height);

            Paint paint;

            if (m == null || m.isIdentity()) {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(b);
                paint = null;
            } else {
                // A scale-only matrix keeps rectangles rectangular, so anti-aliasing is only
                // turned on for other transforms.
                transformed = m.rectStaysRect();
                boolean needsTexture = src.hasAlpha() || !transformed;
                    paint = new Paint();
                paint.setFilterBitmap(true);
                if (!transformed) {
                    paint.setAntiAlias(true);
                }

                RectF r = new RectF();
                // Mapping the source rectangle through the matrix gives the output size, e.g.
                // 200x100 scaled by 2 and 3 maps to 400x300.
                m.mapRect(r, deviceSrcR);

                width = Math.round(r.width());
                height = Math.round(r.height());

                Bitmap  newBitmap = Bitmap.createBitmap(width, height,
                                                        Bitmap.Config.ARGB_8888);

                if (needsTexture) {
                    // Clears the new bitmap to transparent so areas the drawing leaves uncovered
                    // stay see-through.
                    newBitmap.eraseColor(0);
                }

                // Set before the transform, as setBitmap resets the canvas's matrix.
                canvas.setBitmap(newBitmap);
                // Moves the mapped rectangle's top-left to the origin, so a matrix that maps into
                // negative coordinates still draws inside the bitmap.
                canvas.translate(-r.left, -r.top);
                canvas.concat(m);
                b = newBitmap;
            }

            canvas.drawBitmap(src, srcR, deviceSrcR, paint);
        }

        // The source is only recycled after it has been drawn into b, so the returned bitmap does
        // not depend on it.
        if (src != null) {
            src.recycle(); // On recycle la bitmap source
        }
        
        return b;
	}    

	/**
	 * Bitmap returned is not recycled
	 */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int srcWidth,  int srcHeight, int finalWidth, int finalHeight) {

		Bitmap src = null;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;

		// Same decode options as decodeBitmap; the sample size is worked out from the source size
		// the caller passes in, not measured from the resource.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true;
		opts.inScaled = false;
		opts.inPreferredConfig = config;

		src = decodeSampledBitmapWithOptions(res, resId, srcWidth,  srcHeight, finalWidth, finalHeight, opts);		

		return src;
	}


	/**
	 * Bitmap returned is not recycled
	 */
	private static Bitmap decodeSampledBitmapWithOptions(Resources res, int resId, int srcWidth,  int srcHeight, int finalWidth, int finalHeight,
			BitmapFactory.Options opts) {

		// Writes into the caller's options object, so the sample size stays set on it after the
		// call.
		opts.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, finalWidth, finalHeight);
		
		Bitmap src = BitmapFactory.decodeResource(res, resId, opts);
		
		return src;
	}

	/**
	 * Applique la valeur true sur le champ isMutable de l'objet Bitmap
	 */
	private static Bitmap makeMutable(Bitmap bitmap) {

		try {
			
			// Sets the private mIsMutable field by reflection; if that fails for any reason, the
			// catch block builds a mutable copy instead.
			Field fld = bitmap.getClass().getDeclaredField("mIsMutable");

			fld.setAccessible(true);
			fld.set(bitmap, true);

		} catch(Exception e) {
			
			Logger.getLogger(GraphicsUtil.class.getName()).log(Level.INFO, e.getMessage());

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Bitmap.Config config = bitmap.getConfig();

			// One row of getRowBytes bytes for each pixel row holds the whole pixel data.
			ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getRowBytes() * height);
			buffer.order(ByteOrder.nativeOrder());

			bitmap.copyPixelsToBuffer(buffer);
			System.gc();

			// A bitmap made by createBitmap with a size and config is mutable, so the copied
			// pixels can be drawn on.
			bitmap = Bitmap.createBitmap(width, height, config);
			// Rewinds the buffer, which the previous copy left at its end, so the pixels are read
			// back from the start.
			buffer.position(0);
			bitmap.copyPixelsFromBuffer(buffer);

			return bitmap;
		}
				
		return bitmap;
	}


	/**
	 * Public shared paint with anti-aliasing and bitmap filtering, used when no color filter is
	 * given.
	 */
	public static final Paint defaultPaint = createPaint();
	
	/**
	 * Scratch rectangle reused by the drawBitmap overloads to avoid an allocation per draw; it
	 * holds only the latest destination.
	 */
	private static final RectF destRect = new RectF();
	
	/**
	 * Only right and bottom are ever written, so left and top stay 0 and the rectangle always
	 * covers the whole bitmap last drawn.
	 */
	private static final Rect srcRect = new Rect();
	
	/**
	 * Shared paint whose color filter is set on each filtered draw and stays set after it.
	 */
	private static final Paint filterPaint = createPaint();
	
	
	private static Paint createPaint() {
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		return p;
	}
	

	private static final DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * The same Point is returned by every call to getScreenSize and refilled each time.
	 */
	private static final Point screenSize = new Point();

	public static Point getScreenSize( Activity act){
		
		act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenSize.x=displayMetrics.widthPixels;
		screenSize.y=displayMetrics.heightPixels;

		return screenSize;
	}

	/**
	 * @return la largeur et la hauteur du rectangle contient le texte
	 */
	private static Point measureText(String text, Paint paint) {
		
		Rect bounds = new Rect();
		
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		int width = bounds.width();
		if(width<0) width*=-1;
		
		int height = bounds.height();
		if(height<0) height*=-1;
				
        return new Point(width, height);
	}
	

	/**
	 * Immutable result of computeFitRect describing a source scaled to fit inside bounds and
	 * centered in them.
	 */
	public static final class FitRect {
		
		// Input dimensions
		public final int srcWidth;
		public final int srcHeight;
		public final int boundsWidth;
		public final int boundsHeight;

		// Computed output dimensions
		public final int fitWidth;
		public final int fitHeight;

		// Offset to center in Bounds
		public final int offsetX;
		public final int offsetY;

		// Scale applied
		public final float scale;

		public FitRect(
				int srcWidth, int srcHeight,
				int fitWidth, int fitHeight,
				int boundsWidth, int boundsHeight,
				int offsetX, int offsetY,
				float scale) {
			
			this.srcWidth = srcWidth;
			this.srcHeight = srcHeight;
			this.fitWidth = fitWidth;
			this.fitHeight = fitHeight;
			this.boundsWidth = boundsWidth;
			this.boundsHeight = boundsHeight;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.scale = scale;
		}
	}	

	/**
	 * Uses the smaller of the two ratios so the whole source fits. Example: bounds 1080x1920,
	 * source 500x250: ratios 2.16 and 7.68, scale 2.16, fit 1080x540, offsets 0 and
	 * (1920-540)/2=690.
	 */
	public static FitRect computeFitRect(int boundsWidth, int boundsHeight,
			float srcWidth, float srcHeight) {

		float scaleX = boundsWidth / srcWidth;
		float scaleY = boundsHeight / srcHeight;

		float scale = Math.min(scaleX, scaleY);
		
		int fitWidth  = (int) (srcWidth  * scale);
		int fitHeight = (int) (srcHeight * scale);
		
		int offsetX = (boundsWidth  - fitWidth) / 2;
		int offsetY = (boundsHeight - fitHeight) / 2;

		return new FitRect(
				(int) srcWidth, (int) srcHeight,
				fitWidth, fitHeight,
				boundsWidth, boundsHeight,
				offsetX, offsetY,
				scale);
	}
	

	/**
	 * Returns the bitmap drawn on, a mutable copy when the given one could not be made mutable.
	 */
	public static Bitmap drawBitmap(Context context, Bitmap bitmap, float x, float y, ColorFilter cf) {

		if(bitmap!=null){
			if (!bitmap.isMutable()) {
				bitmap = GraphicsUtil.makeMutable(bitmap);
			}
		
			Canvas canvas = new Canvas(bitmap);

			GraphicsUtil.drawBitmap(canvas, bitmap, x, y, cf);
		}
		return bitmap;
	}
	
	

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x,
			float y) {
		
		// A null filter makes the draw use defaultPaint as is.
		drawBitmap(canvas, bitmap, x, y, null);
	}

	
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom) {
		drawBitmap(canvas, bitmap, left, top, right, bottom, (ColorFilter)null);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, ColorFilter cf) {
		

		// Fills the shared destRect, then draws through the RectF and ColorFilter overload.
		GraphicsUtil.destRect.left = left;
		GraphicsUtil.destRect.top = top;
		GraphicsUtil.destRect.right = right;
		GraphicsUtil.destRect.bottom = bottom;

		drawBitmap(canvas, bitmap, GraphicsUtil.destRect, cf);
	}	
	

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float right, float bottom, Paint ptg) {
		
		GraphicsUtil.destRect.left = left;
		GraphicsUtil.destRect.top = top;
		GraphicsUtil.destRect.right = right;
		GraphicsUtil.destRect.bottom = bottom;

		drawBitmap(canvas, bitmap, GraphicsUtil.destRect, ptg);
	}	
	

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x,
			float y, ColorFilter cf) {
		
		if(cf==null){
			
			canvas.drawBitmap(bitmap, x, y, GraphicsUtil.defaultPaint);
			
		}else{
			
			// A new paint with the same flags keeps the color filter off the shared defaultPaint.
			Paint ptg = new Paint(GraphicsUtil.defaultPaint.getFlags());
			
			ptg.setColorFilter(cf);
	
			canvas.drawBitmap(bitmap, x, y, ptg);
		}
		

	}
	

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF dstRect, ColorFilter cf) {
		
		if(cf==null){
			
			drawBitmap(canvas, bitmap, dstRect, GraphicsUtil.defaultPaint);
		
		}else{
			
			// The filter stays on filterPaint after this draw and is replaced by the next filtered
			// call.
			GraphicsUtil.filterPaint.setColorFilter(cf);
			
			drawBitmap(canvas, bitmap, dstRect, GraphicsUtil.filterPaint);
		}
	}
	
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF dstRect, Paint ptg) {
		
		if(bitmap!=null){
			
			// The whole bitmap is stretched into dstRect; a null bitmap draws nothing.
			GraphicsUtil.srcRect.right = bitmap.getWidth();
			GraphicsUtil.srcRect.bottom = bitmap.getHeight();
		
			canvas.drawBitmap(bitmap, GraphicsUtil.srcRect, dstRect, ptg);			
		}		

	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, FitRect fr) {
		drawBitmap(canvas, bitmap, fr, (ColorFilter)null);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, FitRect fr, ColorFilter cf) {
		// With the example fit above the destination is (0,690) to (1080,1230).
		drawBitmap(canvas, bitmap, fr.offsetX, fr.offsetY, fr.offsetX + fr.fitWidth, fr.offsetY + fr.fitHeight, cf);
	}
	

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, FitRect fr, Paint ptg) {
		drawBitmap(canvas, bitmap, fr.offsetX, fr.offsetY, fr.offsetX + fr.fitWidth, fr.offsetY + fr.fitHeight, ptg);
	}

	public static void drawText(Canvas c, Paint ptg, String text, int startX, int startY){
		
		// Passing 0,0 as start and the given values as end centers the text in the area from the
		// origin to startX,startY.
		GraphicsUtil.drawText(c, ptg, text, 0, 0, startX, startY);
	}
	
	public static void drawText(Canvas c, Paint ptg, String text, int startX, int startY, int endX, int endY){
		
		Point measure = GraphicsUtil.measureText(text, ptg);
		
    	// endX and endY act as the width and height of the area, not end coordinates. Example:
    	// startX 10, endX 200, text 80 wide gives x = 10 + (200-80)/2 = 70; y adds the text height
    	// because drawText places the baseline.
    	float x = startX + (endX - measure.x) / 2;
    	float y = startY + measure.y +(endY - measure.y) / 2;
    	
    	c.drawText(text, x, y, ptg);	
	}
	
	public static void drawText(Canvas c, Paint ptg, String text0, String text1, int startX, int startY, int endX, int endY){
		
		// Positions text0 with the measured size of text1, so text0 is placed as if it had text1's
		// size.
		Point measure = GraphicsUtil.measureText(text1, ptg);
		
    	float x = startX + (endX - measure.x) / 2;
    	float y = startY + measure.y +(endY - measure.y) / 2;
    	
    	c.drawText(text0, x, y, ptg);	    	
	}
	
}
