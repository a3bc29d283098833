/* Stand-in for the host: the generated contract artifact type; its relations name provider and consumer. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

public class ContractArtifact extends ArtifactBase {
    public ContractArtifact() {
        super(new ArtifactDescriptor("contractArtifact", "name", "description"));
    }
}
