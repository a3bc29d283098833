/*
 * Localized message wrapper for this package. It resolves keys against the bundle named after the
 * package plus ".sctoolsmessages", for the locale the base L10n class requests. An optional
 * argument list can accompany a key.
 */
package com.hp.systinet.platform.sctools;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Localizer for this package.
 */
public final class L10nSCTools extends L10n {
    private static final long serialVersionUID = 2908741826830973127L;

    /**
     * Built from the package name, so this becomes
     * "com.hp.systinet.platform.sctools.sctoolsmessages".
     */
    private static final String BUNDLE_NAME = L10nSCTools.class.getPackage().getName() + ".sctoolsmessages";

    public L10nSCTools(String key) {
        super(key);
    }

    public L10nSCTools(String key, Object... arguments) {
        super(key, arguments);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
