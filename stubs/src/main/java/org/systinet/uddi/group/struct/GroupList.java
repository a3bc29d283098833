/* Stand-in for the host: one page of groups found. */
package org.systinet.uddi.group.struct;

import org.systinet.uddi.client.struct.ListDescription;

public class GroupList implements Cloneable {
    private ListDescription listDescription;
    private GroupInfoArrayList groupInfoArrayList = new GroupInfoArrayList();
    private Boolean truncated = Boolean.FALSE;

    public GroupList() {
    }

    public GroupList(ListDescription listDescription, GroupInfoArrayList groupInfoArrayList, Boolean truncated) {
        this.listDescription = listDescription;
        this.groupInfoArrayList = groupInfoArrayList;
        this.truncated = truncated;
    }

    public ListDescription getListDescription() { return listDescription; }
    public void setListDescription(ListDescription ld) { this.listDescription = ld; }
    public GroupInfoArrayList getGroupInfoArrayList() { return groupInfoArrayList; }
    public void setGroupInfoArrayList(GroupInfoArrayList list) { this.groupInfoArrayList = list; }
    public Boolean getTruncated() { return truncated; }
    public void setTruncated(Boolean truncated) { this.truncated = truncated; }

    public void addGroupInfo(GroupInfo groupInfo) {
        if (groupInfoArrayList == null) {
            groupInfoArrayList = new GroupInfoArrayList();
        }
        groupInfoArrayList.add(groupInfo);
    }

    /** Copies the list and the list description, so the clone can be edited alone. */
    public GroupList clone() throws CloneNotSupportedException {
        GroupList c = (GroupList) super.clone();
        if (groupInfoArrayList != null) {
            c.groupInfoArrayList = new GroupInfoArrayList();
            c.groupInfoArrayList.addAll(groupInfoArrayList);
        }
        if (listDescription != null) {
            ListDescription ld = listDescription;
            c.listDescription = new ListDescription(ld.getIncludeCount(), ld.getActualCount(), ld.getListHead());
        }
        return c;
    }
}
