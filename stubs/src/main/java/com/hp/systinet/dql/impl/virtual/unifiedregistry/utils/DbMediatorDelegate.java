/* Stand-in for the host: a mediator that hands every call on to the mediator it wraps. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.utils;

import com.hp.systinet.dql.impl.virtual.ArtifactSelectMetadata;
import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

public class DbMediatorDelegate implements DbMediatorVirtuallyEnhanced {
    private final DbMediatorVirtuallyEnhanced delegate;

    public DbMediatorDelegate(DbMediatorVirtuallyEnhanced delegate) {
        this.delegate = delegate;
    }

    public Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName,
            String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        return delegate.getTableNameColumnNameForPrimitiveProperty(artifactSdmName, propertyName, lastRevision,
                artifactMeta);
    }

    public Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName,
            String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        return delegate.resolveArtifactPrimitiveProperty(artifactSdmName, propertyName, lastRevision, artifactMeta);
    }
}
