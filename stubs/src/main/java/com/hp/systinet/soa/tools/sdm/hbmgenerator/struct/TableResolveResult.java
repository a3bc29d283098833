/* Stand-in for the host: the table node a property resolves to. */
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

public class TableResolveResult {
    private final AnonymousTableMappingNode node;

    public TableResolveResult(AnonymousTableMappingNode node) {
        this.node = node;
    }

    public AnonymousTableMappingNode getNode() {
        return node;
    }
}
