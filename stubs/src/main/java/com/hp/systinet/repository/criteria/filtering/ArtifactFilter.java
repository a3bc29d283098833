/* Stand-in for the host: a condition that a found artifact has to meet. */
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public abstract class ArtifactFilter {
    public abstract boolean accept(ArtifactBase artifact);

    public ArtifactFilter combineAnd(final ArtifactFilter other) {
        final ArtifactFilter self = this;
        return new ArtifactFilter() {
            public boolean accept(ArtifactBase artifact) {
                return self.accept(artifact) && other.accept(artifact);
            }
        };
    }
}
