package com.dorlavia.android.util.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native order, as GL reads them.
 */
final class GLUtilNative {

    private GLUtilNative() {
    }

    static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Copies the first keep values into the buffer, from its position, and rewinds it.
     */
    static void copyFloats(float[] values, FloatBuffer buffer, int keep) {
        buffer.put(values, 0, keep).position(0);
    }

    static ShortBuffer toShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static void copyShorts(short[] values, ShortBuffer buffer, int keep) {
        buffer.put(values, 0, keep).position(0);
    }
}
