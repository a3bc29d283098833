/* Stand-in for the host: a read of one artifact revision. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class GetCommand {
    private final Uuid uuid;
    private final ArtifactPartSelector selector;
    private final long revision;

    public GetCommand(Uuid uuid, ArtifactPartSelector selector, long revision) {
        this.uuid = uuid;
        this.selector = selector;
        this.revision = revision;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public ArtifactPartSelector getSelector() {
        return selector;
    }
}
