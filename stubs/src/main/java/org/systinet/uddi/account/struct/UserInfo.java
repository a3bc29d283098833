/* Stand-in for the host: a user found by an account or group search. */
package org.systinet.uddi.account.struct;

public class UserInfo {
    private final String loginName;
    private final String fullName;

    public UserInfo(String loginName) {
        this(loginName, null);
    }

    public UserInfo(String loginName, String fullName) {
        this.loginName = loginName;
        this.fullName = fullName;
    }

    public String getLoginName() { return loginName; }
    public String getFullName() { return fullName; }
}
