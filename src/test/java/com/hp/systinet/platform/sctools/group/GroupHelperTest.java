/*
 * Checks GroupHelper group lookups, membership changes and paged listings against the registry set
 * up by HostTestSupport. Each test makes its own groups under a unique prefix through groups,
 * which saves them with GroupApi, so results can be compared by exact name. Paged calls are
 * checked with assertPage: the page's names in order, an include count equal to the names on the
 * page, and an actual count giving the total of matches across all pages.
 */
package com.hp.systinet.platform.sctools.group;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.security.adapter.uddi.UserGroupsAdapter;
import com.hp.systinet.security.usergroup.GroupApi;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.FindQualifierArrayList;
import org.systinet.uddi.group.struct.Find_group;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupList;

public class GroupHelperTest extends HostTestSupport {

    /**
     * Saves one group per suffix, named prefix + suffix, and returns the names in suffix order; an
     * empty suffix gives a group named just the prefix.
     */
    private static String[] groups(String prefix, String... suffixes) {
        String[] names = new String[suffixes.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = prefix + suffixes[i];
            bean(GroupApi.class).save_group(new GroupInfo(names[i], null));
        }
        return names;
    }

    private static List<String> names(GroupList list) {
        List<String> names = new ArrayList<>();
        list.getGroupInfoArrayList().forEach(g -> names.add(g.getName()));
        return names;
    }

    /**
     * The actual argument is the total over all pages, while the include count must equal the
     * names on this page, so an empty page expects 0.
     */
    private static void assertPage(GroupList list, int actual, String... names) {
        assertEquals(List.of(names), names(list));
        assertEquals(names.length, list.getListDescription().getIncludeCount());
        assertEquals(actual, list.getListDescription().getActualCount());
    }

    @Test
    public void groupsAndMembersAreReadAndChanged() throws Exception {
        String g = groups(unique("grp"), "")[0], u = unique("usr");
        assertTrue(GroupHelper.exists(g) && GroupHelper.isValid(g) && !GroupHelper.isVirtual(g));
        assertFalse(GroupHelper.exists(g + "x") || GroupHelper.isValid(g + "x"));
        assertTrue(GroupHelper.isVirtual("system#everyone") && GroupHelper.isValid("system#registered"));
        assertEquals(g, GroupHelper.getGroup(g, true).getGroupInfo().getName());
        assertNull(GroupHelper.getGroup(g + "x", true));

        GroupHelper.addUserToGroup(g, new UserInfo(u));
        // The user is also put in the default admin group, yet getGroupsForUser below leaves that
        // group out.
        GroupHelper.addUserToGroup(GroupHelper.DEFAULT_ADMIN_GROUP, new UserInfo(u));
        assertTrue(GroupHelper.isUserInGroup(u, g));
        assertFalse(GroupHelper.isUserInGroup(u, null));
        assertEquals(u, GroupHelper.getAccount(g, u).getLoginName());
        // The filter is the login's first four characters upper-cased plus %, so matching ignores
        // case and finds this one user.
        assertEquals(1, GroupHelper.getAccounts(g, u.substring(0, 4).toUpperCase() + "%", null, 1, 5,
                org.systinet.uddi.account.struct.FindQualifier.sortByNameAsc).getListDescription().getActualCount());
        GroupList mine = GroupHelper.getGroupsForUser(u);
        assertEquals(List.of(g, "system#everyone", "system#registered"), names(mine));
        assertEquals("Every registered user", GroupHelper.getGroupListForUser(u).get(2).getDescription());
        assertTrue(GroupHelper.getGroupListForUser(null).isEmpty());

        GroupHelper.removeUserFromGroup(g, u);
        assertFalse(GroupHelper.isUserInGroup(u, g));
        assertNull(GroupHelper.getAccount(g, u));
    }

    @Test
    public void getGroupsPagesWithoutTheDefaultAdminGroup() throws Exception {
        String f = "hpsoa#administrators%";
        String[] g = groups("hpsoa#administrators-" + unique(""), "a", "b", "c", "d");
        FindQualifier asc = FindQualifier.sortByNameAsc, desc = FindQualifier.sortByNameDesc;
        // The actual count is 4, only the four created groups. Ascending order is a, b, c, d, so
        // head 1 with 2 rows gives a, b.
        assertPage(GroupHelper.getGroups(f, 1, 2, asc, false), 4, g[0], g[1]);
        // Descending order is d, c, b, a: head 3 gives b, a, and head 4 below leaves one row with
        // include count 1.
        assertPage(GroupHelper.getGroups(f, 3, 2, desc, false), 4, g[1], g[0]);
        assertPage(GroupHelper.getGroups(f, 4, 2, desc, false), 4, g[0]);
        assertPage(GroupHelper.getGroups(f, 2, 2, asc, true), 4, g[1], g[2]);

        String s = "system#m" + unique("");
        String[] h = groups(s, "a", "b");
        // With the flag false only the two new system# groups match. With true the virtual groups
        // join, so ascending is system#everyone, h[0], h[1], system#registered and head 2 gives
        // h[0], h[1].
        assertPage(GroupHelper.getGroups("system#%", 1, 5, asc, false), 2, h[0], h[1]);
        assertPage(GroupHelper.getGroups("system#%", 2, 2, asc, true), 4, h[0], h[1]);
        assertPage(GroupHelper.getGroups("system#%", 1, 2, desc, true), 4, "system#registered", h[1]);
        // A head past the last match gives an empty page while the actual count still reports both
        // matches.
        assertPage(GroupHelper.getGroups(s + "%", 3, 2, asc, true), 2);
        assertPage(GroupHelper.getGroups(f, 2, 2, asc, false), 4, g[1], g[2]);
    }

    @Test
    public void pagedWalkWithoutFilterOrWithCapitalsShowsEveryGroupOnce() throws Exception {
        // groups after the hidden default admin group, so it lies before a page; the capital puts
        // them before it in code-point order
        groups("hpsoa#B" + unique(""), "1", "2", "3", "4");
        // No filter, an empty filter and an upper-case filter must each page through the same list
        // as a direct approximate-match find_group with unlimited rows, which holds the default
        // admin group that GroupHelper must leave off every page.
        for (String filter : new String[] {null, "", "HPSOA#%"}) {
            Find_group all = new Find_group();
            all.setName(filter);
            all.setFindQualifierArrayList(new FindQualifierArrayList());
            all.getFindQualifierArrayList().add(FindQualifier.approximateMatch);
            all.setListHead(1);
            all.setMaxRows(Integer.MAX_VALUE);
            List<String> expected = names(bean(GroupApi.class).find_group(all));
            assertTrue(expected.remove(GroupHelper.DEFAULT_ADMIN_GROUP));
            List<String> shown = new ArrayList<>();
            // Heads 1, 4, 7 and so on step by the page size of 3; every page reports the full
            // total.
            for (int head = 1; head <= expected.size(); head += 3) {
                GroupList page = GroupHelper.getGroups(filter, head, 3, FindQualifier.sortByNameAsc, false);
                assertEquals(expected.size(), page.getListDescription().getActualCount());
                shown.addAll(names(page));
            }
            // The pages joined in order equal the direct list, so no group is skipped or repeated
            // at page bounds.
            assertEquals(expected, shown);
        }
    }

    @Test
    public void twoRemovalsOnThePageRefillItWithTheNextTwoGroups() throws Exception {
        String p = unique("rm");
        String[] g = groups(p, "a", "b", "c", "d", "e");
        GroupApiProxy.ProxySettings settings = new GroupApiProxy.ProxySettings();
        // The proxy drops g[0] and g[1], so the page from head 1 is refilled with g[2], g[3] and
        // the actual count is 5 - 2 = 3.
        settings.setGroupsToRemove(new String[] {g[0], g[1]});
        assertPage(GroupApiProxy.getGroups(p + "%", 1, 2, FindQualifier.sortByNameAsc, settings), 3, g[2], g[3]);
    }

    @Test
    public void adminGroupsKeepTheDefaultFirstAndArePaged() throws Exception {
        UserGroupsAdapter adapter = bean(UserGroupsAdapter.class);
        List<String> saved = adapter.getAdminGroups();
        String p = unique("adm");
        String[] g = groups(p, "a", "b", "c");
        FindQualifier asc = FindQualifier.sortByNameAsc;
        try {
            for (String name : g) {
                GroupHelper.setAdmin(name, true);
            }
            // Clearing the default group's flag has no effect, as the asserts below show; g[1] is
            // cleared and set again and stays admin.
            GroupHelper.setAdmin(GroupHelper.DEFAULT_ADMIN_GROUP, false);
            GroupHelper.setAdmin(g[1], false);
            GroupHelper.setAdmin(g[1], true);
            assertEquals(GroupHelper.DEFAULT_ADMIN_GROUP, adapter.getAdminGroups().get(0));
            assertTrue(GroupHelper.isAdmin(g[1]) && GroupHelper.isAdmin(GroupHelper.DEFAULT_ADMIN_GROUP));
            // The default admin group is left out of the total, and this total is reported
            // whatever the filter, even for the empty hpsoa#% page.
            int total = adapter.getAdminGroups().size() - 1;

            assertPage(GroupHelper.getAdminGroups(p + "%", 2, 1, asc), total, g[1]);
            // The upper-case filter still matches; descending c, b, a from head 1 gives g[2],
            // g[1].
            assertPage(GroupHelper.getAdminGroups(p.toUpperCase() + "%", 1, 2, FindQualifier.sortByNameDesc), total, g[2], g[1]);
            assertPage(GroupHelper.getAdminGroups(p + "%", 3, 5, asc), total, g[2]);
            assertPage(GroupHelper.getAdminGroups("hpsoa#%", 1, 5, asc), total);

            GroupHelper.setAdmin(g[0], false);
            assertFalse(GroupHelper.isAdmin(g[0]));
            assertEquals(List.of(g[1], g[2]), names(GroupHelper.getAdminGroups(p + "%", 1, 5, asc)));
        } finally {
            adapter.addAdminGroup(true, saved.toArray(new String[0]));
        }
    }
}
