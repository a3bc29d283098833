/* Stand-in for the host: the description of an artifact type, its name and the properties it defines. */
package com.hp.systinet.repository.sdm.desc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ArtifactDescriptor {
    private final String sdmName;
    private final Set<String> properties;

    public ArtifactDescriptor(String sdmName, String... properties) {
        this.sdmName = sdmName;
        this.properties = new HashSet<String>(Arrays.asList(properties));
    }

    public String getSdmName() {
        return sdmName;
    }

    public Set<String> getProperties() {
        return properties;
    }

    public boolean isPropertyDefined(String name) {
        return properties.contains(name);
    }
}
