/* Stand-in for the host: a notification of a given type. */
package com.hp.systinet.notification;

public abstract class Notification {
    private final String type;

    protected Notification(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
