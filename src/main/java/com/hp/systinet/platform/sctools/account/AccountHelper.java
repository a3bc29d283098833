/*
 * Static helpers for user accounts and admin rights. Each call fetches the account API, group API
 * or user-groups adapter from BeanFactoryHelper by interface class. The helpers search, read, save
 * and create accounts, tell virtual, existing, admin and external logins apart, and grant or
 * revoke admin rights. getOrCreateAccount builds on getAccount and createAccount, and
 * createAccount on saveAccount. Account failures are turned into SecurityAdapterException with a
 * localized message. The only shared state is the virtual user list and the random source for
 * generated passwords.
 */
package com.hp.systinet.platform.sctools.account;

import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.uddi.UserGroupsAdapter;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.hp.systinet.um.group.LocalizedGroupException;
import com.systinet.uddi.account.struct.Find_userAccountExt;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.FindQualifier;
import org.systinet.uddi.account.struct.FindQualifierArrayList;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayList;
import org.systinet.uddi.group.struct.GroupList;

/**
 * Account Helper class
 *
 */
public class AccountHelper {
    /**
     * Built-in logins that isValid accepts without asking the account API whether they exist.
     */
    public static final String [] VIRTUAL_USERS = {"systinet:admin", "systinet:anonymous"};

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 24 random bytes are 192 bits. URL-safe Base64 without padding encodes them as exactly 32
     * characters, using letters, digits, '-' and '_'.
     */
    private static String generatePassword() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Same as the six-argument overload with allowBlocked true, so blocked accounts are included
     * in the results.
     */
    public static UserList getAccounts(String filter, FindQualifier findQualifier,
                                              int listHead, int maxRows, FindQualifier sortBy) throws LocalizedAccountException, InvalidParameterException {
        return getAccounts(filter, findQualifier, listHead, maxRows, sortBy, true);
    }


    public static UserList getAccounts(String filter, FindQualifier findQualifier,
                                              int listHead, int maxRows, FindQualifier sortBy, boolean allowBlocked) throws LocalizedAccountException, InvalidParameterException {
        // The caller's qualifier and sort order come first. Case-insensitive and approximate
        // matching are always added, so the filter is matched loosely whatever the caller passes.
        FindQualifierArrayList f = new FindQualifierArrayList();
        f.add(findQualifier);
        f.add(sortBy);
        f.add(FindQualifier.caseInsensitiveMatch);
        f.add(FindQualifier.approximateMatch);

        Find_userAccountExt find_userAccountExt = new Find_userAccountExt();
        // Inverted flag: allowBlocked false asks the API for active accounts only.
        find_userAccountExt.setFindOnlyActiveAccounts(!allowBlocked);
        find_userAccountExt.setFindQualifierArrayList(f);
        find_userAccountExt.setListHead(listHead);
        find_userAccountExt.setMaxRows(maxRows);
        find_userAccountExt.setName(filter);

        AccountApi accountApi =
                (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
        return accountApi.findUserAccount(find_userAccountExt);
    }


    /**
     * A null login short-circuits to null without touching the account API. An unknown login is
     * left to the API, which may throw LocalizedAccountException.
     */
    public static UserAccount getAccount(String loginName) throws LocalizedAccountException {
        if (loginName != null) {
            AccountApi accountApi =
                (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
            return accountApi.getUserAccount(loginName);
        } else {
            return null;
        }
    }


    public static UserAccount saveAccount(UserAccount userAccount) throws LocalizedAccountException {
        AccountApi accountApi =
                (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
        return accountApi.saveUserAccount(userAccount);
    }


    /**
     * Exact, case-sensitive comparison against each virtual login; userLogin must be non-null.
     */
    public static boolean isVirtual(String userLogin) {
        for (String virtualUser : VIRTUAL_USERS) {
            if (userLogin.equals(virtualUser)) return true;
        }
        return false;
    }

    public static boolean exists(String userLogin) {
        AccountApi accountApi =
                (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
                return accountApi.checkUserExistence(userLogin);
    }

    /**
     * Virtual logins are checked first, so they never reach the account API.
     */
    public static boolean isValid(String userLogin) {
        return isVirtual(userLogin) || exists(userLogin);
    }

     /**
     * Returns true if user is admin
     *
     * @param loginName - user login
     */
    public static boolean isAdmin(String loginName) {
        UserGroupsAdapter adapter = (UserGroupsAdapter) BeanFactoryHelper.getBean(UserGroupsAdapter.class);
        return adapter.isAdmin(loginName);
    }

    /**
     * Returns true if the account is created from external user db (realm)
     *
     * @param loginName the login name of the account
     */
    public static boolean isExternal(String loginName) {
        // Defaults to false and stays false when the lookup throws or finds no account. The lookup
        // exception is swallowed on purpose, so callers get a plain answer.
        boolean external = false;
        try {
            UserAccount account = getAccount(loginName);
            external = account == null ? false: account.getExternal().booleanValue();
        } catch  (LocalizedAccountException e) {
            //return false
        }
        return external;
    }

     /**
     * Sets user account admin or user
     *
     * @param loginName - user
     * @param isAdmin - true - set Admin role to user
     *                - false - set User role to user
     * @return - true if everything went OK, false if an external group wasn't removed
     */
    public static boolean setAdmin(String loginName, boolean isAdmin) throws LocalizedGroupException, InvalidParameterException, SecurityAdapterException {
        boolean retVal = true;
        UserGroupsAdapter adapter = (UserGroupsAdapter) BeanFactoryHelper.getBean(UserGroupsAdapter.class);
        // Nothing happens when the user already has the requested role; the result is then true.
        boolean oldValue = isAdmin(loginName);
        if (oldValue != isAdmin) {
            if (isAdmin) {
                adapter.addUserToAdminGroup(loginName);
            } else {
                // Demotion invalidates the current security context before any group membership
                // changes.
                SecurityContext.current().invalidate();
                List<String> adminGroups = adapter.getAdminGroups();
                GroupApi groupCoreApi = (GroupApi) BeanFactoryHelper.getBean(GroupApi.class);
                GroupList userGroups = groupCoreApi.where_amI(loginName);
                GroupInfoArrayList userGroupsInfo = userGroups.getGroupInfoArrayList();

                // Collects every group the user belongs to whose name is among the adapter's admin
                // groups. For example, with admin groups [A, B] and user groups [A, C, B], A and B
                // are collected.
                List<GroupInfo> groupsToRemove = new ArrayList<GroupInfo>();
                for (int i = 0; i < userGroupsInfo.size(); i++) {
                    if (adminGroups.contains(userGroupsInfo.get(i).getName())) {
                        groupsToRemove.add(userGroupsInfo.get(i));
                    }
                }

                for (GroupInfo group : groupsToRemove) {
                    // External groups cannot be changed here. The user stays in them and the
                    // method reports false, but internal admin groups are still removed.
                    if (group.getExternal()) {
                        retVal = false;
                    } else {
                        UserInfo userInfo = new UserInfo(loginName);
                        groupCoreApi.remove_user(group.getName(), new UserInfoArrayList(userInfo));
                    }
                }
            }
        }
        return retVal;
    }

     /**
      * get account or create new account
      * 
      * @param loginname username
      * @return UserAccount
      */
     public static UserAccount getOrCreateAccount(String loginname) throws SecurityAdapterException {
        // A lookup failure and a null result both lead to creating a local account named after the
        // login. The login also serves as the full name, and no email is set.
        UserAccount userAccount = null;
        try {
            try {
                userAccount = AccountHelper.getAccount(loginname);
            } catch (LocalizedAccountException e) {
                //no account was found, try to create one
                userAccount = null;
            }

            // A LocalizedAccountException from the external-user duplication is also caught by the
            // outer handler and rethrown as SecurityAdapterException.
            if (userAccount == null) {
                //create user account
                userAccount = createAccount(loginname, loginname, null);
            } else {
                // For an external account a local duplicate is requested, but the account found by
                // the lookup is returned. A failed duplicate throws.
                if (userAccount.getExternal()) {
                    //account is from external database,
                    //duplicate this external account
                    AccountApi accountApi = (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
                    accountApi.duplicateExternalUser(loginname);
                }
            }
        } catch (LocalizedAccountException e) {
            //failed to create a new local user
            throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
        }
        return userAccount;
    }

     /**
      * Create new account
      *
      * @param loginname username
      * @param fullName fullname
      * @param email e-mail address, may be null
      */
     public static UserAccount createAccount(String loginname, String fullName, String email) throws SecurityAdapterException {
        UserAccount userAccount = null;
        try {
            // Null fullName or email are simply left unset rather than stored as null.
            userAccount = new UserAccount();

            userAccount.setLoginName(loginname);
            if (fullName != null) {
                userAccount.setFullName(fullName);
            }

            // Each new account gets its own 32-character random password from generatePassword.
            // The language code is fixed to "US" and the account starts unblocked.
            userAccount.setPassword(generatePassword()); //a randomly generated default password
            userAccount.setLanguageCode("US");
            if (email != null) {
                userAccount.setEmail(email);
            }
            userAccount.setDescription(new L10nSCTools("UserWelcomeAdapter.DefaultAccountDescription").getString());
            userAccount.setBlocked(false);

            // Both API exceptions from saving are wrapped in the same localized
            // SecurityAdapterException, so callers see one error type.
            userAccount = AccountHelper.saveAccount(userAccount);
        }  catch (org.systinet.uddi.InvalidParameterException e) {
            throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
        } catch (LocalizedAccountException e) {
            throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
        }

        // The account as returned by saveAccount; a failed save throws.
        return userAccount;        
     }

}
