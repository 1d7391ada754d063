package unnamed;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * A screen ratio rounded to hundredths, e.g. 1920/1080 gives 1.78.
     */
    public static float ratio(float ratio) {
        return Math.round(ratio * 100) / 100f;
    }
}
