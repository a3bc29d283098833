/* Stand-in for the host: an event the legacy repository fires to collection handlers. */
package com.systinet.platform.handlers;

import com.systinet.platform.Meta;
import com.systinet.platform.Session;

public class Event {
    public enum Type {
        BEFORE_ADD_DOCUMENT, BEFORE_REMOVE_DOCUMENT, BEFORE_UPDATE_DOCUMENT, AFTER_UPDATE_META,
        AFTER_UPDATE_DOCUMENT, AFTER_ADD_DOCUMENT, AFTER_REMOVE_DOCUMENT, AFTER_OPERATION_ERROR
    }

    private final Type type;
    private final Session session;
    private final String path;
    private final Meta meta;
    private final boolean purge;

    public Event(Type type, Session session, String path, Meta meta, boolean purge) {
        this.type = type;
        this.session = session;
        this.path = path;
        this.meta = meta;
        this.purge = purge;
    }

    public Type getEventType() {
        return type;
    }

    public Session getSession() {
        return session;
    }

    public String getPath() {
        return path;
    }

    public Meta getMeta() {
        return meta;
    }

    public boolean isPurgeOperation() {
        return purge;
    }
}
