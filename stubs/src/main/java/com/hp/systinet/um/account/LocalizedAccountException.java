/* Stand-in for the host: an account operation failed. */
package com.hp.systinet.um.account;

public class LocalizedAccountException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizedAccountException(String message) {
        super(message);
    }
}
