package com.dorlavia.android.util;

import unnamed.PropertyStore;

/**
 * The texts shown by the library and the application, read from /strings.properties.
 */
public final class AppStrings {

    private static PropertyStore strings;

    private AppStrings() {
    }

    private static synchronized PropertyStore getStrings() {
        if (strings == null) {
            strings = new PropertyStore();
            strings.load("/strings.properties");
        }
        return strings;
    }

    public static String getString(String key) {
        return getStrings().get(key);
    }

    /**
     * The title of the preference stored under key.
     */
    public static String getTitle(String key) {
        return getString(key + ".title");
    }
}
