/*
 * Helpers for OpenGL ES data: filling NIO buffers through GLUtilNative, turning packed ARGB colors
 * into floats from 0 to 1, growing arrays with spare room, and caching color vertex arrays.
 */
package com.dorlavia.android.util.opengl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.util.SparseArray;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class GLUtil {

	private static final SparseArray<float[]> cachedVertices = new SparseArray<float[]>();
	static float[] tmpRgb = new float[3];

	/**
	 * With no buffer given, a new one is built from the array. Otherwise the given buffer is
	 * rewound to position 0, refilled in place and returned.
	 */
	public static FloatBuffer fillFloatBuffer(float[] buffer, FloatBuffer fb, int keep) {

		if (fb == null) {
			return GLUtilNative.toFloatBuffer(buffer);
        } else {
        	fb.position(0);
        	GLUtilNative.copyFloats(buffer, fb, keep);
        	
            return fb;
        }
	}

	public static ShortBuffer fillShortBuffer(short[] buffer, ShortBuffer sb, int keep) {

		if (sb == null) {
			return GLUtilNative.toShortBuffer(buffer);
        } else {
        	sb.position(0);
        	GLUtilNative.copyShorts(buffer, sb, keep);
        	
        	return sb;
        }
	}

	public static void setClearColor(int color) {

		GLES20.glClearColor(getRed(color), getGreen(color), getBlue(color), getAlpha(color));
	}

	/**
	 * Grows only when needed and adds 100 spare slots. A 50-slot array with target 60 becomes 160
	 * slots with the first 50 copied; a target within the current length returns the same array.
	 */
	public static float[] growFloatArray(float[] array, int targetSize) {

		int length = array.length;

		if (targetSize > length) {
			float[] newArray = new float[targetSize + 100];
			System.arraycopy(array, 0, newArray, 0, array.length);
			return newArray;
		}else{
			return array;
		}
	}

	/**
	 * Writes each color as RGBA floats and then writes the whole sequence again, so 3 colors give
	 * 24 floats, and 0x80FF0000 becomes (1, 0, 0, about 0.502). Arrays inherit Object.hashCode, so
	 * a cached result is found again only for the same array instance.
	 */
	public static float[] buildColorVertices(int[] colors) {

		float[] vertices;
        int vi;

        vertices = cachedVertices.get(colors.hashCode());

        if (vertices == null) {
            // RGBA float values for each color, written twice
            vertices = new float[(4 * colors.length) * 2];
            vi = 0;
            for (int n = 0; n < 2; ++n)
                for (int i = 0; i < colors.length; ++i) {

                	int col = colors[i];

                    vertices[vi++] = getRed(col);
                    vertices[vi++] = getGreen(col);
                    vertices[vi++] = getBlue(col);
                    vertices[vi++] = getAlpha(col);
                }

            cachedVertices.put(colors.hashCode(), vertices);
        }

        return vertices;
	}


	public static short[] growShortArray(short[] array, int targetSize) {

		int length = array.length;

		if (targetSize > length) {
			short[] newArray = new short[targetSize + 100];
			System.arraycopy(array, 0, newArray, 0, array.length);

			return newArray;
		}else{
			return array;
		}
	}

    /**
     * Each channel is divided by 255, so 255 maps to 1.0 and 128 to about 0.502.
     */
    public static float getRed(int color){
    	return Color.red(color) / 255f;
    }
    
    public static float getGreen(int color){
    	return Color.green(color) / 255f;
    }

    public static float getBlue(int color){
    	return Color.blue(color) / 255f;
    }

    public static float getAlpha(int color){
    	return Color.alpha(color) / 255f;
    }
    
	public enum GL_MODE {
        GL_2D(2),
        GL_3D(3);

        public int value;

        GL_MODE(int value) {
            this.value = value;
        }
    }
}
