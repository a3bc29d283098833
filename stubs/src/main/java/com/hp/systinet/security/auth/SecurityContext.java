/* Stand-in for the host: who the current thread acts for. */
package com.hp.systinet.security.auth;

import com.hp.systinet.security.SecurityManagerImpl;

public abstract class SecurityContext {
    /** The top of this thread's context stack, or null. */
    public static SecurityContext current() {
        return SecurityManagerImpl.instance().getCurrentContext();
    }

    public abstract Object getUserAttribute(String name);

    public abstract void invalidate();
}
