/* Stand-in for the host: an artifact reference for notification templates, with its version. */
package com.hp.systinet.contract.pushnotifications;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

public class ArtifactInfo {
    private final Uuid uuid;
    private final long revision;
    private final String name;
    private String version;

    public ArtifactInfo(ArtifactBase artifact) {
        this.uuid = artifact.get_uuid();
        this.revision = artifact.get_revision();
        this.name = artifact.getStringProperty("name");
    }

    public Uuid getUuid() {
        return uuid;
    }

    public long getRevision() {
        return revision;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public ArtifactInfo setVersion(String version) {
        this.version = version;
        return this;
    }
}
