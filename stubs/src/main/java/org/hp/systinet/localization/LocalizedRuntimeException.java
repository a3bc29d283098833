/* Stand-in for the host: an unchecked exception carrying a localized message. */
package org.hp.systinet.localization;

public class LocalizedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LocalizedRuntimeException(L10n message) {
        super(message.getString());
    }

    public LocalizedRuntimeException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
