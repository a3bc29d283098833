/* Stand-in for the host: account settings, read from system properties. */
package com.systinet.uddi.account.config;

public class AccountConfiguration {
    public static final String CASE_INSENSITIVE_LOGIN_NAME = "account.caseInsensitiveLoginName";

    public static boolean isCaseInsensitiveLoginName() {
        return Boolean.getBoolean(CASE_INSENSITIVE_LOGIN_NAME);
    }
}
