/* Stand-in for the host: a generated versionable artifact type. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.propertygroups.VersionPropertiesGroup;

public class BusinessServiceArtifact extends ArtifactBase implements VersionPropertiesGroup {
    public BusinessServiceArtifact() {
        super(new ArtifactDescriptor("businessServiceArtifact", "name", "description", "version"));
    }

    public String getVersion() {
        return getStringProperty("version");
    }

    public void setVersion(String version) {
        setProperty("version", version);
    }
}
