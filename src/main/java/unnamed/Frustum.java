package unnamed;

/**
 * The bounds of the visible model space.
 */
public class Frustum {

    public float left;
    public float right;
    public float top;
    public float bottom;

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
