/* Stand-in for the host: a search for artifacts of one type that pass a filter. */
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

public class FindCommand {
    private final String sdmName;
    private final ArtifactFilter filter;
    private ArtifactPartSelector selector = ArtifactPartSelector.ALL_PROPERTIES;

    public FindCommand(String sdmName, ArtifactFilter filter) {
        this.sdmName = sdmName;
        this.filter = filter;
    }

    public String getSdmName() {
        return sdmName;
    }

    public ArtifactFilter getFilter() {
        return filter;
    }

    public ArtifactPartSelector getArtifactPartSelector() {
        return selector;
    }

    public void setArtifactPartSelector(ArtifactPartSelector selector) {
        this.selector = selector;
    }
}
