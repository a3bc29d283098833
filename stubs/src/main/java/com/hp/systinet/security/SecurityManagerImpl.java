/* Stand-in for the host: a per-thread stack of security contexts. */
package com.hp.systinet.security;

import com.hp.systinet.security.auth.SecurityContext;
import java.util.ArrayDeque;
import java.util.Deque;

public class SecurityManagerImpl {
    private static final SecurityManagerImpl INSTANCE = new SecurityManagerImpl();

    private final ThreadLocal<Deque<SecurityContext>> stack = ThreadLocal.withInitial(ArrayDeque::new);

    public static SecurityManagerImpl instance() {
        return INSTANCE;
    }

    public void pushSecurityContext(SecurityContext context) {
        stack.get().push(context);
    }

    public SecurityContext popSecurityContext() {
        return stack.get().pop();
    }

    public SecurityContext getCurrentContext() {
        return stack.get().peek();
    }
}
