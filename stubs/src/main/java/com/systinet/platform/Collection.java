/* Stand-in for the host: in-memory documents by path; changes fire events to the registered handlers.
   A person document's rows are kept in the database that the repository shares. */
package com.systinet.platform;

import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;
import com.systinet.utils.rdbms.HandlerFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Collection {
    private final Session session;
    private final Map<String, Meta> documents = new ConcurrentHashMap<>();
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public Collection(Session session) {
        this.session = session;
    }

    public void addHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public Meta get(String path) {
        return documents.get(path);
    }

    public void add(String path, Meta meta) throws RepositoryException {
        if (documents.containsKey(path)) {
            throw new RepositoryException(RepositoryException.CONFLICT, "Document exists: " + path);
        }
        change(Event.Type.BEFORE_ADD_DOCUMENT, Event.Type.AFTER_ADD_DOCUMENT, path, meta, false);
    }

    public void update(String path, Meta meta) throws RepositoryException {
        check(path);
        change(Event.Type.BEFORE_UPDATE_DOCUMENT, Event.Type.AFTER_UPDATE_META, path, meta, false);
    }

    // Remove events carry no meta; handlers read it through the session before removal.
    public void remove(String path, boolean purge) throws RepositoryException {
        check(path);
        change(Event.Type.BEFORE_REMOVE_DOCUMENT, Event.Type.AFTER_REMOVE_DOCUMENT, path, null, purge);
    }

    private void check(String path) throws RepositoryException {
        if (!documents.containsKey(path)) {
            throw new RepositoryException(RepositoryException.NOT_FOUND, "No document: " + path);
        }
    }

    // A handler failure restores the previous document, fires AFTER_OPERATION_ERROR and is rethrown.
    private void change(Event.Type before, Event.Type after, String path, Meta meta, boolean purge)
            throws RepositoryException {
        Meta old = documents.get(path);
        try {
            Event ev = fire(before, path, meta, purge);
            if (meta == null) {
                documents.remove(path);
            } else {
                documents.put(path, ev.getMeta());
                writeRows(path, ev.getMeta());
            }
            fire(after, path, ev.getMeta(), purge);
            if (meta == null) {
                HandlerFactory.getDatabase().dropRows(path);
            }
        } catch (RepositoryException e) {
            if (old == null) {
                documents.remove(path);
                HandlerFactory.getDatabase().dropRows(path);
            } else {
                documents.put(path, old);
                writeRows(path, old);
            }
            fire(Event.Type.AFTER_OPERATION_ERROR, path, meta, purge);
            throw e;
        }
    }

    // The path is the row id; name and login are read from the person's descriptor.
    private static void writeRows(String path, Meta meta) {
        Element descriptor = meta.getExtension(Meta.REPOSITORY_NS, "descriptor");
        Node artifact = descriptor == null ? null : descriptor.getFirstChild();
        if (artifact instanceof Element && "personArtifact".equals(artifact.getLocalName())) {
            HandlerFactory.getDatabase().writeRows(path, text((Element) artifact, "name"), path, "personArtifact",
                    true, text((Element) artifact, "loginName"));
        }
    }

    private static String text(Element parent, String localName) {
        NodeList found = parent.getElementsByTagNameNS("*", localName);
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    private Event fire(Event.Type type, String path, Meta meta, boolean purge) throws RepositoryException {
        Event ev = new Event(type, session, path, meta, purge);
        for (EventHandler h : handlers) {
            h.onEvent(ev);
        }
        return ev;
    }
}
