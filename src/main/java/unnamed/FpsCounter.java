package unnamed;

/**
 * Frame rate figures kept by the renderer, and the rate it is held to.
 */
public class FpsCounter {

    public interface Listener {
        void onFpsChanged();
    }

    public Listener listener;

    /** Frames since countStartTime; -1 restarts the average. */
    public int frameCount;
    public int secondFrames;
    public long countStartTime;
    public long lastSecondTime;
    public long lastFrameTime;

    public float fps;
    public float averageFps;
    public float maxFps = 60;
}
