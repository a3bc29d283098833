/* Stand-in for the host: one page of users found; the list is null when nothing was found. */
package org.systinet.uddi.account.struct;

import org.systinet.uddi.client.struct.ListDescription;

public class UserList {
    private final ListDescription listDescription;
    private final UserInfoArrayList userInfoArrayList;

    public UserList(ListDescription listDescription, UserInfoArrayList userInfoArrayList) {
        this.listDescription = listDescription;
        this.userInfoArrayList = userInfoArrayList;
    }

    public ListDescription getListDescription() { return listDescription; }
    public UserInfoArrayList getUserInfoArrayList() { return userInfoArrayList; }
}
