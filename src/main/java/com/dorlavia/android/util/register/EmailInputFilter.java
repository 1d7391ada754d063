/*
 * Input filter for an email field that drops any typed or pasted character that is not an ASCII
 * letter, a digit or one of the four symbols.
 */
package com.dorlavia.android.util.register;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only the characters an email address may hold: letters, digits, '.', '_', '-'
 * and '@'.
 */
public class EmailInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ".-_@".indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // Returning null tells the framework to accept the source unchanged, so only an edit that
        // lost characters is replaced.
        return kept.length() == end - start ? null : kept;
    }
}
