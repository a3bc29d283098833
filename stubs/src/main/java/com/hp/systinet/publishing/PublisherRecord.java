/* Stand-in for the host: one artifact made by a publishing run. */
package com.hp.systinet.publishing;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class PublisherRecord {
    private final ArtifactBase artifact;

    public PublisherRecord(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }
}
