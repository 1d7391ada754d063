package com.dorlavia.util;

import unnamed.PropertyStore;

/**
 * The application's settings, read from /config.properties. A system property of the same name
 * takes precedence, so a run can point a setting (the server address) at this machine.
 */
public final class AppConfig {

    private static AppConfig instance;

    private final PropertyStore properties = new PropertyStore();

    private AppConfig() {
        properties.load("/config.properties");
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return System.getProperty(key, properties.get(key));
    }

    public boolean isEnabled(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
