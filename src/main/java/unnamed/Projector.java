package unnamed;

import android.opengl.GLES20;

/**
 * The projection matrix, handed to the shader's uMatrix uniform when applied. After reset, or
 * a new matrix, the next apply hands it again.
 */
public class Projector {

    /** Location of uMatrix in the batch's program; -1 before a batch is made. */
    int location = -1;

    private final float[] matrix = new float[16];
    private boolean pending = true;

    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
        pending = true;
    }

    public void apply() {
        if (pending && location >= 0) {
            GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            pending = false;
        }
    }

    public void reset() {
        pending = true;
    }
}
