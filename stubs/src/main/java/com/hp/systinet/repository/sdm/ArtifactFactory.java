/* Stand-in for the host: makes new artifacts of the known types and describes each type. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.BusinessServiceArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.ContractArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;

public class ArtifactFactory {
    /**
     * Any other type name gives a plain artifact with a name and a description.
     */
    public ArtifactBase newArtifact(String sdmName) {
        switch (sdmName) {
            case "personArtifact":
                return new PersonArtifact();
            case "contractArtifact":
                return new ContractArtifact();
            case "reportArtifact":
                return new ReportArtifact();
            case "businessServiceArtifact":
                return new BusinessServiceArtifact();
            default:
                return new ArtifactBase(new ArtifactDescriptor(sdmName, "name", "description"));
        }
    }

    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return newArtifact(sdmName).getArtifactDescriptor();
    }
}
