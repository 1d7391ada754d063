package com.dorlavia.android.util.register;

/**
 * The keys of a registration sent to RegisterService.
 */
public final class RegisterKeys {

    public static final String EMAIL = "email";
    public static final String PACKAGE_NAME = "package";

    private RegisterKeys() {
    }
}
