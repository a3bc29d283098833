/* Stand-in for the host: the audit log of logins. */
package com.hp.systinet.platform.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthorizationAuditHelper {
    private static final List<String> AUDITED_LOGINS = Collections.synchronizedList(new ArrayList<String>());

    public static void auditLogin(String loginName) {
        AUDITED_LOGINS.add(loginName);
    }

    public static List<String> getAuditedLogins() {
        return AUDITED_LOGINS;
    }
}
