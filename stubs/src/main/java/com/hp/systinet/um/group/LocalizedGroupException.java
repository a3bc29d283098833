/* Stand-in for the host: a group operation failed. */
package com.hp.systinet.um.group;

public class LocalizedGroupException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizedGroupException(String message) {
        super(message);
    }
}
