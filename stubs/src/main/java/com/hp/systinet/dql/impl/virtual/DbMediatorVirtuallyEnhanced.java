/* Stand-in for the host: maps artifact properties to the tables and columns queries read. */
package com.hp.systinet.dql.impl.virtual;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

public interface DbMediatorVirtuallyEnhanced {
    Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName, String propertyName,
            boolean lastRevision, ArtifactSelectMetadata artifactMeta);

    Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName, String propertyName,
            boolean lastRevision, ArtifactSelectMetadata artifactMeta);
}
