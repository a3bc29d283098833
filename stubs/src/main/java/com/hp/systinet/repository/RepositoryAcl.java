/* Stand-in for the host: access control of the repository; ownership is kept by the repository. */
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class RepositoryAcl {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void changeDataOwnership(Uuid uuid, String owner) {
        repositoryService.changeDataOwnership(uuid, owner);
    }
}
