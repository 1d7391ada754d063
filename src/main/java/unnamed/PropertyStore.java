/*
 * Loads a properties file from the class path into memory as UTF-8 and answers lookups on it. A
 * missing resource leaves the store unchanged, and a read error is logged rather than thrown. Keys
 * loaded later replace earlier ones of the same name.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Key/value settings read from a properties file on the class path; a missing file leaves the
 * store empty.
 */
public class PropertyStore {

    private final Properties properties = new Properties();

    public void load(String classpathResource) {
        InputStream in = PropertyStore.class.getResourceAsStream(classpathResource);
        // getResourceAsStream returns null for an absent resource; returning early keeps the
        // earlier contents and leaves nothing to close.
        if (in == null) {
            return;
        }
        try {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
    }

    public String get(String key) {
        // Null when the key is absent.
        return properties.getProperty(key);
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }
}
