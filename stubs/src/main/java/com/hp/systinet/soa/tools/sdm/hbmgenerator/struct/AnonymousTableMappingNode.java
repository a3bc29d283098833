/* Stand-in for the host: a table in a query's join tree, joined to its parent node. */
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

public class AnonymousTableMappingNode {
    private final TableMappingInfo info;
    private final AnonymousTableMappingNode parent;

    public AnonymousTableMappingNode(TableMappingInfo info, AnonymousTableMappingNode parent) {
        this.info = info;
        this.parent = parent;
    }

    public TableMappingInfo getInfo() {
        return info;
    }

    public AnonymousTableMappingNode getParent() {
        return parent;
    }
}
