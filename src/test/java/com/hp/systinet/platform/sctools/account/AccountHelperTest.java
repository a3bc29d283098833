/*
 * Checks account creation, lookup, paging and flags through AccountHelper, the way
 * getOrCreateAccount treats missing and external accounts, and how setAdmin demotes a user across
 * local and external admin groups. Every login and group name gets a unique prefix so that the
 * tests can share one account store. The admin test pushes a security context for one user and in
 * finally pops it and writes the saved admin group list back.
 */
package com.hp.systinet.platform.sctools.account;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.sctools.group.GroupHelper;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.adapter.uddi.UserGroupsAdapter;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.usergroup.GroupApi;
import java.util.List;
import org.junit.Test;
import org.systinet.uddi.account.struct.FindQualifier;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.group.struct.GroupInfo;

public class AccountHelperTest extends HostTestSupport {

    @Test
    public void accountsAreCreatedFoundAndPaged() throws Exception {
        // One prefix for the three logins a, b and c, so a pattern search on it matches only these
        // three.
        String p = unique("acc");
        UserAccount a = AccountHelper.createAccount(p + "a", "Ann", "ann@x.org");
        assertEquals("Account created at first login.", a.getDescription());
        // A new account gets a 32-character generated password and is not blocked.
        assertEquals(32, a.getPassword().length());
        assertFalse(a.getBlocked());
        assertEquals("ann@x.org", AccountHelper.getAccount(p + "a").getEmail());
        AccountHelper.createAccount(p + "b", null, null);
        UserAccount c = AccountHelper.createAccount(p + "c", null, null);
        c.setBlocked(true);
        AccountHelper.saveAccount(c);

        // The prefix is upper-cased here yet all three accounts match; the actual count reports
        // every match, not just the returned page, and the first entry is b.
        UserList page = AccountHelper.getAccounts(p.toUpperCase() + "%", FindQualifier.findByLoginName, 2, 1, FindQualifier.sortByNameAsc);
        assertEquals(3, page.getListDescription().getActualCount());
        assertEquals(p + "b", page.getUserInfoArrayList().get(0).getLoginName());
        // The trailing false leaves out the blocked account c, so 2 match, and in descending name
        // order b comes before a.
        UserList active = AccountHelper.getAccounts(p + "%", FindQualifier.findByLoginName, 1, 9, FindQualifier.sortByNameDesc, false);
        assertEquals(2, active.getListDescription().getActualCount());
        assertEquals(p + "b", active.getUserInfoArrayList().get(0).getLoginName());

        // A null login gives null rather than an exception.
        assertNull(AccountHelper.getAccount(null));
        assertTrue(AccountHelper.exists(p + "a") && AccountHelper.isValid(p + "a"));
        // An unknown login neither exists nor is valid, and a stored account is not virtual.
        assertFalse(AccountHelper.exists(p + "x") || AccountHelper.isValid(p + "x") || AccountHelper.isVirtual(p + "a"));
        // Built-in logins: the anonymous one is virtual and the admin one is valid.
        assertTrue(AccountHelper.isVirtual("systinet:anonymous") && AccountHelper.isValid("systinet:admin"));
        assertFalse(AccountHelper.isExternal(p + "a") || AccountHelper.isExternal(p + "x"));
    }

    @Test
    public void getOrCreateAccountCreatesMissingAndDuplicatesExternal() throws Exception {
        String login = unique("new");
        // A missing login gets a new account whose full name is the login itself.
        assertEquals(login, AccountHelper.getOrCreateAccount(login).getFullName());
        assertTrue(AccountHelper.exists(login));

        UserAccount ext = new UserAccount();
        ext.setLoginName(unique("ext"));
        // Saved as external; getOrCreateAccount returns it still external, but afterwards
        // isExternal is false, so a local account now exists for the same login.
        ext.setExternal(true);
        AccountHelper.saveAccount(ext);
        assertTrue(AccountHelper.isExternal(ext.getLoginName()));
        assertTrue(AccountHelper.getOrCreateAccount(ext.getLoginName()).getExternal());
        assertFalse(AccountHelper.isExternal(ext.getLoginName()));
    }

    @Test
    public void demotionLeavesLocalAdminGroupsAndKeepsExternalOnes() throws Exception {
        UserGroupsAdapter adapter = bean(UserGroupsAdapter.class);
        GroupApi groups = bean(GroupApi.class);
        // The admin group list is changed below; this copy is written back in finally.
        List<String> saved = adapter.getAdminGroups();
        String local = unique("locadm"), external = unique("extadm");
        groups.save_group(new GroupInfo(local, null));
        GroupInfo ext = new GroupInfo(external, null);
        ext.setExternal(true);
        groups.save_group(ext);
        String u1 = unique("adm"), u2 = unique("adm");
        // The calls below run as u1.
        SecurityManagerImpl.instance().pushSecurityContext(new SecurityContextImpl(u1));
        try {
            // Makes both new groups admin groups; u1 is in neither yet, so it is not an admin.
            adapter.addAdminGroup(false, new String[] {local, external});
            assertFalse(AccountHelper.isAdmin(u1));
            // Promotion returns true and puts u1 into the default admin group.
            assertTrue(AccountHelper.setAdmin(u1, true));
            assertTrue(AccountHelper.isAdmin(u1) && GroupHelper.isUserInGroup(u1, GroupHelper.DEFAULT_ADMIN_GROUP));
            GroupHelper.addUserToGroup(local, new UserInfo(u1));
            GroupHelper.addUserToGroup(external, new UserInfo(u1));
            GroupHelper.addUserToGroup(local, new UserInfo(u2));

            // Demotion removes u1 from the default and the local admin group but not the external
            // one, so u1 stays an admin and setAdmin returns false.
            assertFalse(AccountHelper.setAdmin(u1, false));
            assertFalse(GroupHelper.isUserInGroup(u1, GroupHelper.DEFAULT_ADMIN_GROUP) || GroupHelper.isUserInGroup(u1, local));
            assertTrue(GroupHelper.isUserInGroup(u1, external) && AccountHelper.isAdmin(u1));

            // u2 was an admin only through the local group, so demotion removes it fully and
            // returns true.
            assertTrue(AccountHelper.setAdmin(u2, false));
            assertFalse(AccountHelper.isAdmin(u2) || GroupHelper.isUserInGroup(u2, local));
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
            // Runs after popping the context so the restore does not act as u1.
            adapter.addAdminGroup(true, saved.toArray(new String[0]));
        }
    }
}
