/*
 * Builds CheckBoxPreferences whose key names the stored value and, with .title appended, the title
 * string in AppStrings. Each row is restyled every time it is bound. The one-argument form makes
 * the box checked by default.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;

/**
 * Styled check boxes stored under a key, titled from AppStrings.
 */
@SuppressWarnings("deprecation")
public final class CheckBoxPreferenceFactory {

    private CheckBoxPreferenceFactory() {
    }

    public static CheckBoxPreference create(Context context, String key) {
        return create(context, key, true);
    }

    public static CheckBoxPreference create(Context context, String key, boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(context) {
            @Override
            protected void onBindView(View view) {
                super.onBindView(view);
                Style.stylePreference(view);
            }
        };
        preference.setKey(key);
        preference.setTitle(AppStrings.getTitle(key));
        preference.setDefaultValue(defaultValue);
        return preference;
    }
}
