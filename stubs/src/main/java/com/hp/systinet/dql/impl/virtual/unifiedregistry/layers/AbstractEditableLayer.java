/* Stand-in for the host: a layer that edits the query model and wraps its predecessor's mediator. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.layers;

import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.repository.sdm.ArtifactFactory;

public abstract class AbstractEditableLayer implements Layer {
    protected Layer predecessor;
    private ArtifactFactory artifactRegistry;

    public void setPredecessor(Layer predecessor) {
        this.predecessor = predecessor;
    }

    public void setArtifactRegistry(ArtifactFactory artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    public ArtifactFactory getArtifactRegistry() {
        return artifactRegistry;
    }

    public DbMediatorVirtuallyEnhanced getDbMediatorVE() {
        return getDbMediatorVECacheable();
    }

    public DbMediatorVirtuallyEnhanced getDbMediatorVECacheable() {
        return predecessor.getDbMediatorVE();
    }

    public abstract void edit(CustomizableModel cm);
}
