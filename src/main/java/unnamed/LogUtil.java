/*
 * Makes log tags from a class's simple name, with an optional prefix, and logs throwables at error
 * level; logException always uses the fixed tag.
 */
package unnamed;

import android.util.Log;

/**
 * Log tags built from class names, and error logging through android.util.Log.
 */
public final class LogUtil {

    private static final String TAG = "dorlavia";

    private LogUtil() {
    }

    public static String getTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static String makeTag(String prefix, Class<?> cls) {
        return prefix + cls.getSimpleName();
    }

    /**
     * String.valueOf turns a null message into the text "null", so a throwable without a message
     * still logs.
     */
    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void logException(Throwable t) {
        error(TAG, t);
    }
}
