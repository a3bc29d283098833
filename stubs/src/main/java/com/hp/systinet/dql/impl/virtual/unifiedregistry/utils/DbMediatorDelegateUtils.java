/* Stand-in for the host: builds the resource table node an artifact's query starts from. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.utils;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableMappingInfo;

public class DbMediatorDelegateUtils {
    public static AnonymousTableMappingNode prepareResourceNode(ArtifactDescriptor desc, boolean lastRevision) {
        if (desc == null) {
            throw new IllegalArgumentException("Unknown artifact type");
        }
        String table = lastRevision ? "ry_resource" : "ry_resource_Rev";
        return new AnonymousTableMappingNode(new TableMappingInfo(table, "id", null), null);
    }
}
