/* Stand-in for the host: turns an artifact uuid into its repository path. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class IdentifierResolver {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public String getArtifactPath(Uuid uuid) {
        ArtifactBase artifact = repositoryService.getArtifact(uuid, new ArtifactPartSelector());
        return artifact == null ? null : artifact.get_path();
    }
}
