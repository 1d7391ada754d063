package unnamed;

/**
 * GL blending set up for a batch of drawing, and put back after it.
 */
public interface BlendState {

    void apply();

    void restore();
}
