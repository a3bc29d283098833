/* Stand-in for the host: the names of the groups whose members are administrators. */
package com.hp.systinet.security.adapter.uddi;

import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.group.LocalizedGroupException;
import java.util.ArrayList;
import java.util.List;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.group.struct.GroupInfo;

public class UserGroupsAdapter {
    private final List<String> adminGroups = new ArrayList<>(List.of(GroupApi.ADMIN_GROUP));

    /** A copy; changing it does not change the adapter. */
    public List<String> getAdminGroups() {
        return new ArrayList<>(adminGroups);
    }

    /** With replace set, the names become the whole list. */
    public void addAdminGroup(boolean replace, String[] names) {
        if (replace) {
            adminGroups.clear();
        }
        for (String name : names) {
            if (!adminGroups.contains(name)) {
                adminGroups.add(name);
            }
        }
    }

    public boolean isAdmin(String loginName) {
        for (GroupInfo g : groupApi().where_amI(loginName).getGroupInfoArrayList()) {
            if (adminGroups.contains(g.getName())) {
                return true;
            }
        }
        return false;
    }

    public void addUserToAdminGroup(String loginName) throws LocalizedGroupException {
        groupApi().add_user(GroupApi.ADMIN_GROUP, new UserInfoArrayList(new UserInfo(loginName)));
    }

    private static GroupApi groupApi() {
        return (GroupApi) BeanFactoryHelper.getBean(GroupApi.class);
    }
}
