/*
 * Declares a lookup that returns a raw List of other apps for a locale, leaving out one package,
 * with an optional activity argument.
 */
package com.dorlavia.android.util.moreapps;

import java.util.List;
import java.util.Locale;

public interface OtherAppsService {
	
	public List getOthersApps(Locale currentLocale, String excludedPackage, String activity);
	public List getOthersApps(Locale currentLocale, String excludedPackage);

}
