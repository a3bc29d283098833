/* Stand-in for the host: reads a message from a named bundle. */
package com.systinet.platform.utils;

import org.hp.systinet.localization.L10n;

public class BundleHelper {
    public static String getString(String key, String bundleName) {
        return getString(key, bundleName, new Object[0]);
    }

    public static String getString(String key, String bundleName, Object[] arguments) {
        return new L10n.BundleL10n(key, bundleName, arguments).getString();
    }
}
