/* Stand-in for the host: the legacy admin session and admin security context. */
package com.systinet.platform.security;

import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.systinet.platform.Session;

public class SecurityManager {
    private static final Session ADMIN_SESSION = new Session();
    private static final SecurityContextImpl ADMIN_CONTEXT = new SecurityContextImpl("admin");

    public static Session getAdminSession() {
        return ADMIN_SESSION;
    }

    public static SecurityContext getAdminSecurityContext() {
        return ADMIN_CONTEXT;
    }
}
