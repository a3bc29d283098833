/* Stand-in for the host: a search for the members of one group. */
package org.systinet.uddi.group.struct;

import org.systinet.uddi.account.struct.FindQualifierArrayList;

public class Find_user {
    private String groupName;
    private String name;
    private FindQualifierArrayList findQualifierArrayList;
    private int listHead = 1;
    private int maxRows = Integer.MAX_VALUE;

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public FindQualifierArrayList getFindQualifierArrayList() { return findQualifierArrayList; }
    public void setFindQualifierArrayList(FindQualifierArrayList list) { this.findQualifierArrayList = list; }
    public int getListHead() { return listHead; }
    public void setListHead(int listHead) { this.listHead = listHead; }
    public int getMaxRows() { return maxRows; }
    public void setMaxRows(int maxRows) { this.maxRows = maxRows; }
}
