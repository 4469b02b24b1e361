/*
 * Sets the process default locale, then applies the locale to the given context's resources; a
 * null context or locale does nothing.
 */
package com.brirovio.dd.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the language of a context's resources (and the process default locale). */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // This is a copy of the current configuration, so only the locale changes and every other
        // setting is kept when it is passed to updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
