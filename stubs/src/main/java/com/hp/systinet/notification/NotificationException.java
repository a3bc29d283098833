/* Stand-in for the host: a notification could not be built or sent. */
package com.hp.systinet.notification;

public class NotificationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
