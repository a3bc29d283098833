/* Stand-in for the host: the groups answered by get_group. */
package org.systinet.uddi.group.struct;

public class Groups {
    private final GroupArrayList groupArrayList;

    public Groups(GroupArrayList groupArrayList) {
        this.groupArrayList = groupArrayList;
    }

    public GroupArrayList getGroupArrayList() { return groupArrayList; }
}
