/* Stand-in for the host: a group search by name. */
package org.systinet.uddi.group.struct;

public class Find_group implements Cloneable {
    private String name;
    private FindQualifierArrayList findQualifierArrayList;
    private int listHead = 1;
    private int maxRows = Integer.MAX_VALUE;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public FindQualifierArrayList getFindQualifierArrayList() { return findQualifierArrayList; }
    public void setFindQualifierArrayList(FindQualifierArrayList list) { this.findQualifierArrayList = list; }
    public int getListHead() { return listHead; }
    public void setListHead(int listHead) { this.listHead = listHead; }
    public int getMaxRows() { return maxRows; }
    public void setMaxRows(int maxRows) { this.maxRows = maxRows; }

    public Find_group clone() throws CloneNotSupportedException {
        return (Find_group) super.clone();
    }
}
