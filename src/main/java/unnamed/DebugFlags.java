/*
 * Reads the "debug" setting through AppConfig; only the text "true", in any letter case, enables
 * it.
 */
package unnamed;

import com.dorlavia.util.AppConfig;

public final class DebugFlags {

    private DebugFlags() {
    }

    /**
     * The "debug" setting of config.properties.
     */
    public static boolean isEnabled() {
        return AppConfig.getInstance().isEnabled("debug");
    }
}
