/*
 * Batches sprite quads into vertex, colour and index arrays and draws them in one indexed triangle
 * call, with a shader that multiplies each texel by a per-vertex colour. The constructor compiles
 * and links the program, looks up the attribute locations and hands the matrix uniform's location
 * to the projector. Callers must run begin, then draw once per sprite, then end. begin resets the
 * quad count, applies the blend state, binds the program and applies the projector. draw appends
 * one quad, and end copies what was added into the buffers, draws it and restores the blend state.
 */
package unnamed;

import android.opengl.GLES20;

import com.dorlavia.android.util.opengl.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Collects sprites as textured, tinted quads between begin and end, then draws them in one call
 * through its shader program, projected by the projector.
 */
public class RenderBatch {

    /**
     * Moves each position by uMatrix and passes the texture coordinate and colour through
     * unchanged to the fragment stage.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;"
            + "attribute vec4 aPosition;attribute vec2 aTexCoord;attribute vec4 aColor;"
            + "varying vec2 vTexCoord;varying vec4 vColor;"
            + "void main(){gl_Position=uMatrix*aPosition;vTexCoord=aTexCoord;vColor=aColor;}";

    /**
     * Tints by multiplication, so the default white colour (1,1,1,1) leaves the texel as it is and
     * alpha 0.5 halves the texel's alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;uniform sampler2D uTexture;"
            + "varying vec2 vTexCoord;varying vec4 vColor;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord)*vColor;}";

    private final Projector projector;
    private final int program;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int colorLocation;

    private BlendState blendState;

    /** x, y, u, v for each vertex; red, green, blue, alpha for each vertex. */
    float[] vertices = new float[0];
    float[] colors = new float[0];
    /**
     * Six indices per quad: two triangles that share one diagonal.
     */
    private short[] indices = new short[0];
    /**
     * Number of quads added since begin; every offset into the three arrays is derived from it.
     */
    int count;

    /**
     * Kept from frame to frame and passed back to GLUtil's fill methods; set to null when the
     * arrays grow, so end gets buffers that fit the larger arrays.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer colorBuffer;
    private ShortBuffer indexBuffer;

    public RenderBatch(Projector projector) {
        this.projector = projector;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        colorLocation = GLES20.glGetAttribLocation(program, "aColor");
        // The projector owns the matrix uniform: it needs this location before reset here and
        // before apply in begin.
        projector.location = GLES20.glGetUniformLocation(program, "uMatrix");
        projector.reset();
    }

    /**
     * Creates, sources and compiles one shader stage and returns its handle so the constructor can
     * attach it.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void begin(BlendState blendState) {
        this.blendState = blendState;
        count = 0;
        blendState.apply();
        GLES20.glUseProgram(program);
        projector.apply();
    }

    public void draw(SpriteData sprite, TextureInfo texture) {
        // Each quad takes 16 floats in vertices (x, y, u, v for 4 corners) and 16 in colors (r, g,
        // b, a for 4 corners), so one size check covers both arrays; with count 3, the fourth quad
        // needs 64 floats and 24 indices.
        int needed = (count + 1) * 16;
        if (needed > vertices.length) {
            vertices = GLUtil.growFloatArray(vertices, needed);
            colors = GLUtil.growFloatArray(colors, needed);
            indices = GLUtil.growShortArray(indices, (count + 1) * 6);
            vertexBuffer = null;
            colorBuffer = null;
            indexBuffer = null;
        }
        // The sprite is centred on x, y: x 10 with width 4 gives left 8 and right 12.
        float left = sprite.x - sprite.width / 2;
        float right = sprite.x + sprite.width / 2;
        float bottom = sprite.y - sprite.height / 2;
        float top = sprite.y + sprite.height / 2;
        // Normalises the pixel bounds by the sheet size: bounds.left 64 on a 256-pixel-wide sheet
        // gives u0 0.25; v0 comes from bounds.top, so the quad's top corners sample the region's
        // top row.
        float u0 = sprite.bounds.left / (float) texture.width;
        float u1 = sprite.bounds.right / (float) texture.width;
        float v0 = sprite.bounds.top / (float) texture.height;
        float v1 = sprite.bounds.bottom / (float) texture.height;
        // Corners in the order top-left, bottom-left, bottom-right, top-right, each as x, y, u, v.
        float[] corners = { left, top, u0, v0, left, bottom, u0, v1, right, bottom, u1, v1, right, top, u1, v0 };
        System.arraycopy(corners, 0, vertices, count * 16, 16);
        for (int i = 0; i < 4; i++) {
            int c = count * 16 + i * 4;
            colors[c] = GLUtil.getRed(sprite.color);
            colors[c + 1] = GLUtil.getGreen(sprite.color);
            colors[c + 2] = GLUtil.getBlue(sprite.color);
            colors[c + 3] = GLUtil.getAlpha(sprite.color);
        }
        // Index of this quad's first vertex: the third quad (count 2) gets 8, 9, 10, 8, 10, 11,
        // which splits it along the top-left to bottom-right diagonal.
        short first = (short) (count * 4);
        short[] quad = { first, (short) (first + 1), (short) (first + 2), first, (short) (first + 2), (short) (first + 3) };
        System.arraycopy(quad, 0, indices, count * 6, 6);
        count++;
    }

    public void end() {
        if (count > 0) {
            vertexBuffer = GLUtil.fillFloatBuffer(vertices, vertexBuffer, count * 16);
            colorBuffer = GLUtil.fillFloatBuffer(colors, colorBuffer, count * 16);
            indexBuffer = GLUtil.fillShortBuffer(indices, indexBuffer, count * 6);
            // Position and texture coordinate share one interleaved buffer with a 16-byte stride
            // (4 floats). Moving the buffer's position to 0 and then to 2 before each pointer call
            // selects which pair of floats each attribute reads. Colours are packed with nothing
            // between them, so their stride is 0.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            vertexBuffer.position(2);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
            GLES20.glEnableVertexAttribArray(colorLocation);
            // Draws count * 6 indices, so only the quads added since begin are drawn, even if the
            // arrays are larger.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, count * 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
        // Runs even when nothing was drawn, matching the apply made in begin.
        blendState.restore();
    }
}
