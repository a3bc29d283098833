/* Stand-in for the host: reads the artifact at the far end of a relation. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class RelationResolver {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector selector) {
        return repositoryService.getArtifact(relation.isIncoming() ? relation.getSourceId() : relation.getTargetId(), selector);
    }
}
