/* Stand-in for the host: selects which parts of an artifact a read returns. */
package com.hp.systinet.repository.structures;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ArtifactPartSelector {
    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector(true, false, new HashSet<String>());
    public static final ArtifactPartSelector RELATIONS = new ArtifactPartSelector(false, true, new HashSet<String>());

    private final boolean allProperties;
    private final boolean relations;
    private final Set<String> properties;

    public ArtifactPartSelector(String... properties) {
        this(false, false, new HashSet<String>(Arrays.asList(properties)));
    }

    private ArtifactPartSelector(boolean allProperties, boolean relations, Set<String> properties) {
        this.allProperties = allProperties;
        this.relations = relations;
        this.properties = properties;
    }

    public ArtifactPartSelector merge(ArtifactPartSelector other) {
        Set<String> merged = new HashSet<String>(properties);
        merged.addAll(other.properties);
        return new ArtifactPartSelector(allProperties || other.allProperties, relations || other.relations, merged);
    }

    public boolean selects(String property) {
        return allProperties || properties.contains(property);
    }

    public boolean selectsRelations() {
        return relations;
    }
}
