/* Stand-in for the host: first layer of the chain; maps an artifact type's own properties to the resource table. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.layers;

import com.hp.systinet.dql.impl.virtual.ArtifactSelectMetadata;
import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegateUtils;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

public class BaseLayer implements Layer, DbMediatorVirtuallyEnhanced {
    private ArtifactFactory artifactRegistry;

    public void setArtifactRegistry(ArtifactFactory artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    public DbMediatorVirtuallyEnhanced getDbMediatorVE() {
        return this;
    }

    public Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName,
            String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        AnonymousTableMappingNode node = resourceNode(artifactSdmName, propertyName, lastRevision);
        return new Pair<String, String>(node.getInfo().getTable(), propertyName + "_val");
    }

    public Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName,
            String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        AnonymousTableMappingNode node = resourceNode(artifactSdmName, propertyName, lastRevision);
        return new Pair<TableResolveResult, String>(new TableResolveResult(node), propertyName + "_val");
    }

    private AnonymousTableMappingNode resourceNode(String sdmName, String propertyName, boolean lastRevision) {
        ArtifactDescriptor desc = artifactRegistry.getArtifactDescriptor(sdmName);
        if (desc == null || !desc.isPropertyDefined(propertyName)) {
            throw new IllegalArgumentException("No property " + propertyName + " on " + sdmName);
        }
        return DbMediatorDelegateUtils.prepareResourceNode(desc, lastRevision);
    }
}
