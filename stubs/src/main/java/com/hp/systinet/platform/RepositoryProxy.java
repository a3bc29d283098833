/* Stand-in for the host: reads a list of artifacts and reports those it could not read. */
package com.hp.systinet.platform;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;

import java.util.ArrayList;
import java.util.List;

public class RepositoryProxy {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public ResultHandler getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler result = new ResultHandler();
        for (Uuid uuid : uuids) {
            ArtifactBase artifact = repositoryService.getArtifact(uuid, selector);
            if (artifact == null) {
                result.failInfos.add(new FailInfo(uuid, "Artifact " + uuid + " cannot be read"));
            } else {
                result.foundArtifacts.add(artifact);
                result.foundUuids.add(uuid);
            }
        }
        return result;
    }

    /**
     * The type name tells whose parts the selector names; artifacts of other types are read too.
     */
    public ResultHandler findArtifacts(List<Uuid> uuids, ArtifactPartSelector selector, String sdmName) {
        return getArtifacts(uuids, selector);
    }

    public static class ResultHandler {
        private final List<ArtifactBase> foundArtifacts = new ArrayList<ArtifactBase>();
        private final List<Uuid> foundUuids = new ArrayList<Uuid>();
        private final List<FailInfo> failInfos = new ArrayList<FailInfo>();

        public List<ArtifactBase> getFoundArtifacts() {
            return foundArtifacts;
        }

        public List<Uuid> getFoundUuids() {
            return foundUuids;
        }

        public List<FailInfo> getFailInfos() {
            return failInfos;
        }
    }
}
