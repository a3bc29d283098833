/* Stand-in for the host: in-memory user accounts, keyed by login name. */
package com.hp.systinet.security.usergroup;

import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.uddi.account.struct.Find_userAccountExt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.systinet.uddi.account.struct.FindQualifier;
import org.systinet.uddi.account.struct.FindQualifierArrayList;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.client.struct.ListDescription;

public class AccountApi {
    private final Map<String, UserAccount> accounts = new TreeMap<>();

    public UserAccount getUserAccount(String loginName) throws LocalizedAccountException {
        UserAccount account = accounts.get(loginName);
        if (account == null) {
            throw new LocalizedAccountException("Unknown account: " + loginName);
        }
        return account.copy();
    }

    /** Stores a copy; an account already stored keeps its external flag. */
    public UserAccount saveUserAccount(UserAccount account) throws LocalizedAccountException {
        if (account.getLoginName() == null) {
            throw new LocalizedAccountException("Account has no login name");
        }
        UserAccount copy = account.copy();
        UserAccount old = accounts.get(copy.getLoginName());
        if (old != null) {
            copy.setExternal(old.getExternal());
        }
        accounts.put(copy.getLoginName(), copy);
        return copy.copy();
    }

    public boolean checkUserExistence(String loginName) {
        return accounts.containsKey(loginName);
    }

    /** Turns a stored external account into a local one. */
    public void duplicateExternalUser(String loginName) throws LocalizedAccountException {
        UserAccount local = getUserAccount(loginName);
        local.setExternal(false);
        accounts.put(loginName, local);
    }

    public UserList findUserAccount(Find_userAccountExt find) {
        FindQualifierArrayList q = find.getFindQualifierArrayList();
        boolean ci = has(q, FindQualifier.caseInsensitiveMatch);
        boolean like = has(q, FindQualifier.approximateMatch) && !has(q, FindQualifier.exactMatch);
        boolean byLogin = has(q, FindQualifier.findByLoginName);
        List<UserInfo> found = new ArrayList<>();
        for (UserAccount a : accounts.values()) {
            if (find.isFindOnlyActiveAccounts() && a.getBlocked()) {
                continue;
            }
            if (matches(find.getName(), a.getLoginName(), like, ci)
                    || !byLogin && matches(find.getName(), a.getFullName(), like, ci)) {
                found.add(new UserInfo(a.getLoginName(), a.getFullName()));
            }
        }
        if (has(q, FindQualifier.sortByNameDesc)) {
            Collections.reverse(found);
        }
        return userList(found, find.getListHead(), find.getMaxRows());
    }

    static boolean has(List<?> qualifiers, Object qualifier) {
        return qualifiers != null && qualifiers.contains(qualifier);
    }

    /** A null or empty filter matches all; with like, '%' stands for any text. */
    static boolean matches(String filter, String value, boolean like, boolean ci) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        if (ci) {
            filter = filter.toLowerCase();
            value = value.toLowerCase();
        }
        if (!like) {
            return filter.equals(value);
        }
        String regex = Arrays.stream(filter.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
        return value.matches(regex);
    }

    /** The rows from the 1-based listHead, at most maxRows of them. */
    static <T> List<T> page(List<T> all, int listHead, int maxRows) {
        long from = Math.max(0L, listHead - 1L);
        long to = Math.min(all.size(), listHead - 1L + maxRows);
        return from < to ? all.subList((int) from, (int) to) : Collections.emptyList();
    }

    static UserList userList(List<UserInfo> all, int listHead, int maxRows) {
        List<UserInfo> rows = page(all, listHead, maxRows);
        UserInfoArrayList list = rows.isEmpty() ? null : new UserInfoArrayList(rows.toArray(new UserInfo[0]));
        return new UserList(new ListDescription(rows.size(), all.size(), listHead), list);
    }
}
