/* Stand-in for the host: an update of the selected parts of an artifact. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class UpdateCommand {
    private final ArtifactBase artifact;
    private final ArtifactPartSelector selector;

    public UpdateCommand(ArtifactBase artifact, ArtifactPartSelector selector) {
        this.artifact = artifact;
        this.selector = selector;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public ArtifactPartSelector getSelector() {
        return selector;
    }
}
