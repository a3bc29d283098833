/* Stand-in for the host: in-memory groups and their members. */
package com.hp.systinet.security.usergroup;

import com.hp.systinet.um.group.LocalizedGroupException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.hp.systinet.localization.L10n;
import org.systinet.uddi.account.struct.FindQualifierArrayList;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.client.base.StringArrayList;
import org.systinet.uddi.client.struct.ListDescription;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.Find_group;
import org.systinet.uddi.group.struct.Find_user;
import org.systinet.uddi.group.struct.Group;
import org.systinet.uddi.group.struct.GroupArrayList;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayList;
import org.systinet.uddi.group.struct.GroupList;
import org.systinet.uddi.group.struct.Groups;

public class GroupApi {
    public static final String ADMIN_GROUP = "hpsoa#administrators";

    private static class Entry {
        String description;
        boolean external;
        final Set<String> members = new TreeSet<>();
    }

    private final Map<String, Entry> groups = new TreeMap<>();

    public GroupApi() {
        save_group(new GroupInfo(ADMIN_GROUP, "Administrators"));
    }

    /** Creates the group, or updates its description and external flag. */
    public void save_group(GroupInfo info) {
        Entry e = groups.computeIfAbsent(info.getName(), n -> new Entry());
        e.description = info.getDescription();
        e.external = info.getExternal();
    }

    public boolean checkGroupExistence(String name) {
        return groups.containsKey(name);
    }

    /** Case-insensitive, sorted by the locale collator; the list is null when the page is empty. */
    public GroupList find_group(Find_group find) {
        boolean like = AccountApi.has(find.getFindQualifierArrayList(), FindQualifier.approximateMatch);
        List<GroupInfo> found = new ArrayList<>();
        groups.forEach((name, e) -> {
            if (AccountApi.matches(find.getName(), name, like, true)) {
                found.add(info(name, e));
            }
        });
        found.sort((a, b) -> L10n.getCollator().compare(a.getName(), b.getName()));
        if (AccountApi.has(find.getFindQualifierArrayList(), FindQualifier.sortByNameDesc)) {
            Collections.reverse(found);
        }
        List<GroupInfo> rows = AccountApi.page(found, find.getListHead(), find.getMaxRows());
        GroupInfoArrayList list = null;
        if (!rows.isEmpty()) {
            list = new GroupInfoArrayList();
            list.addAll(rows);
        }
        return new GroupList(new ListDescription(rows.size(), found.size(), find.getListHead()), list, Boolean.FALSE);
    }

    public UserList find_user(Find_user find) throws LocalizedGroupException {
        FindQualifierArrayList q = find.getFindQualifierArrayList();
        boolean ci = AccountApi.has(q, org.systinet.uddi.account.struct.FindQualifier.caseInsensitiveMatch);
        boolean like = AccountApi.has(q, org.systinet.uddi.account.struct.FindQualifier.approximateMatch)
                && !AccountApi.has(q, org.systinet.uddi.account.struct.FindQualifier.exactMatch);
        List<UserInfo> found = new ArrayList<>();
        for (String login : entry(find.getGroupName()).members) {
            if (AccountApi.matches(find.getName(), login, like, ci)) {
                found.add(new UserInfo(login));
            }
        }
        if (AccountApi.has(q, org.systinet.uddi.account.struct.FindQualifier.sortByNameDesc)) {
            Collections.reverse(found);
        }
        return AccountApi.userList(found, find.getListHead(), find.getMaxRows());
    }

    /** The groups of the user, sorted by name; never null. */
    public GroupList where_amI(String loginName) {
        GroupInfoArrayList list = new GroupInfoArrayList();
        groups.forEach((name, e) -> {
            if (e.members.contains(loginName)) {
                list.add(info(name, e));
            }
        });
        return new GroupList(new ListDescription(list.size(), list.size(), 1), list, Boolean.FALSE);
    }

    public void add_user(String groupName, UserInfoArrayList users) throws LocalizedGroupException {
        Entry e = entry(groupName);
        for (UserInfo u : users) {
            e.members.add(u.getLoginName());
        }
    }

    public void remove_user(String groupName, UserInfoArrayList users) throws LocalizedGroupException {
        Entry e = entry(groupName);
        for (UserInfo u : users) {
            e.members.remove(u.getLoginName());
        }
    }

    /** Unknown names are left out; a brief answer has no member lists. */
    public Groups get_group(StringArrayList names, Boolean brief) {
        GroupArrayList list = new GroupArrayList();
        for (String name : names) {
            Entry e = groups.get(name);
            if (e != null) {
                UserInfoArrayList users = null;
                if (!Boolean.TRUE.equals(brief)) {
                    users = new UserInfoArrayList();
                    for (String login : e.members) {
                        users.add(new UserInfo(login));
                    }
                }
                list.add(new Group(info(name, e), users));
            }
        }
        return new Groups(list);
    }

    private Entry entry(String name) throws LocalizedGroupException {
        Entry e = groups.get(name);
        if (e == null) {
            throw new LocalizedGroupException("Unknown group: " + name);
        }
        return e;
    }

    private static GroupInfo info(String name, Entry e) {
        GroupInfo info = new GroupInfo(name, e.description);
        info.setExternal(e.external);
        return info;
    }
}
