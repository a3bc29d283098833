/* Stand-in for the host: a localized message, a key with arguments formatted from a bundle. */
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] arguments;

    protected L10n(String key, Object... arguments) {
        this.key = key;
        this.arguments = arguments;
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    public String getString() {
        Locale locale = Locale.getDefault();
        return new MessageFormat(getBundle(locale).getString(key), locale).format(arguments);
    }

    public String toString() {
        return getString();
    }

    public static Collator getCollator() {
        return Collator.getInstance();
    }

    /**
     * A message read from a named bundle.
     */
    public static class BundleL10n extends L10n {
        private static final long serialVersionUID = 1L;
        private final String bundleName;

        public BundleL10n(String key, String bundleName, Object... arguments) {
            super(key, arguments);
            this.bundleName = bundleName;
        }

        protected ResourceBundle getBundle(Locale locale) {
            return ResourceBundle.getBundle(bundleName, locale);
        }
    }
}
