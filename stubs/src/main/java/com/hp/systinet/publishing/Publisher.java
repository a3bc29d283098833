/* Stand-in for the host: saves a publishing result by creating each record's artifact. */
package com.hp.systinet.publishing;

import com.hp.systinet.repository.RepositoryService;

public class Publisher {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void save(PublisherResult result) {
        for (PublisherRecord record : result.list()) {
            repositoryService.createArtifact(record.getArtifact(), null);
        }
    }
}
