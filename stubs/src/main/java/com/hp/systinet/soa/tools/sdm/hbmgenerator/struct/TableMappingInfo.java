/* Stand-in for the host: a table (or subselect) and the columns joining it to its parent table. */
package com.hp.systinet.soa.tools.sdm.hbmgenerator.struct;

public class TableMappingInfo {
    private final String table;
    private final String column;
    private final String parentColumn;

    public TableMappingInfo(String table, String column, String parentColumn) {
        this.table = table;
        this.column = column;
        this.parentColumn = parentColumn;
    }

    public String getTable() {
        return table;
    }

    public String getColumn() {
        return column;
    }

    public String getParentColumn() {
        return parentColumn;
    }
}
