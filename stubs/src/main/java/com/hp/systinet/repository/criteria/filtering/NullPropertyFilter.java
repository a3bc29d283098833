/* Stand-in for the host: whether a property is empty (null, blank or an empty list). */
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collection;

public class NullPropertyFilter extends ArtifactFilter {
    private final String name;
    private final boolean isNull;

    public NullPropertyFilter(String name, boolean isNull) {
        this.name = name;
        this.isNull = isNull;
    }

    public boolean accept(ArtifactBase artifact) {
        Object v = artifact.getProperty(name);
        boolean empty = v == null || "".equals(v) || (v instanceof Collection && ((Collection<?>) v).isEmpty());
        return empty == isNull;
    }
}
