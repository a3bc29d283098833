/* Stand-in for the host: lists a selection together with the targets of its outgoing relations, recursively. */
package com.hp.systinet.repository.util;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.List;

public class ArtifactTreeLister {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public List<Uuid> listTree(List<Uuid> roots) {
        List<Uuid> tree = new ArrayList<Uuid>(roots);
        for (int i = 0; i < tree.size(); i++) {
            ArtifactBase artifact = repositoryService.getArtifact(tree.get(i), ArtifactPartSelector.RELATIONS);
            if (artifact != null) {
                for (Relation r : artifact.getRelations()) {
                    if (r.isOutgoing() && !tree.contains(r.getTargetId())) {
                        tree.add(r.getTargetId());
                    }
                }
            }
        }
        return tree;
    }
}
