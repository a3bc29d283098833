/* Stand-in for the host: a legacy repository session holding named document collections. */
package com.systinet.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Session {
    private final Map<String, Collection> collections = new ConcurrentHashMap<>();

    public Collection getCollection(String name) {
        return collections.computeIfAbsent(name, n -> new Collection(this));
    }

    // Only the current version is kept, so the version argument is not used.
    public Meta getMetaOnly(String path, int version) {
        for (Collection c : collections.values()) {
            Meta meta = c.get(path);
            if (meta != null) {
                return meta;
            }
        }
        return null;
    }
}
