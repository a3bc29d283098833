/* Stand-in for the host: a security adapter failed. */
package com.hp.systinet.security.adapter;

import org.hp.systinet.localization.L10n;

public class SecurityAdapterException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecurityAdapterException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
