// Stand-in for the host's locale settings: the JVM's default locale.
package com.mathworks.fl.i18n;

import java.util.Locale;

public class MwLocaleManagementSystem {

    public enum MwLocaleCategory { messages }

    public static Locale getGlobalLocale(MwLocaleCategory category) {
        return Locale.getDefault();
    }
}
