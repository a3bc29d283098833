/* Stand-in for the host: versions of an artifact are the artifacts of its type and name with other versions. */
package com.hp.systinet.platform.versioning;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class VersioningApi {
    public enum Branch { NEW }

    public static class VersionProperties {
        private final Branch branch;

        public VersionProperties(Branch branch) {
            this.branch = branch;
        }
    }

    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public boolean isVersionable(ArtifactBase artifact) {
        return artifact.getArtifactDescriptor().isPropertyDefined("version");
    }

    /**
     * The artifact of the same type and name with the next lower version, or null. Without a
     * version value an artifact has no previous version and is no other artifact's version.
     */
    public ArtifactBase getPreviousVersion(ArtifactBase given, VersionProperties properties, ArtifactPartSelector selector) {
        ArtifactBase artifact = repositoryService.getArtifact(given.get_uuid(), new ArtifactPartSelector("name", "version"));
        String version = artifact.getStringProperty("version");
        if (version == null) {
            return null;
        }
        String sdmName = artifact.getArtifactDescriptor().getSdmName();
        FindCommand find = new FindCommand(sdmName, new PropertyFilter("name", artifact.getStringProperty("name"), PropertyFilter.Operator.EQ));
        ArtifactBase previous = null;
        for (ArtifactBase candidate : repositoryService.findArtifacts(find)) {
            String v = candidate.getStringProperty("version");
            if (v != null && compare(v, version) < 0 && (previous == null || compare(v, previous.getStringProperty("version")) > 0)) {
                previous = candidate;
            }
        }
        return previous == null ? null : repositoryService.getArtifact(previous.get_uuid(), selector);
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c = pa[i].matches("\\d+") && pb[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i])) : pa[i].compareTo(pb[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(pa.length, pb.length);
    }
}
