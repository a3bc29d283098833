/* Stand-in for the host: a group with its members (members are null in a brief answer). */
package org.systinet.uddi.group.struct;

import org.systinet.uddi.account.struct.UserInfoArrayList;

public class Group {
    private final GroupInfo groupInfo;
    private final UserInfoArrayList userInfoArrayList;

    public Group(GroupInfo groupInfo, UserInfoArrayList userInfoArrayList) {
        this.groupInfo = groupInfo;
        this.userInfoArrayList = userInfoArrayList;
    }

    public GroupInfo getGroupInfo() { return groupInfo; }
    public UserInfoArrayList getUserInfoArrayList() { return userInfoArrayList; }
}
