/* Stand-in for the host: an unchecked failure of a repository operation. */
package com.hp.systinet.repository.exceptions;

import org.hp.systinet.localization.L10n;

public class RepositoryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
