/* Stand-in for the host: a named security context with context properties and user attributes. */
package com.hp.systinet.security.auth;

import java.util.HashMap;
import java.util.Map;

public class SecurityContextImpl extends SecurityContext {
    private final String name;
    private final Map<String, Object> contextProperties = new HashMap<>();
    private final Map<String, Object> userAttributes = new HashMap<>();

    public SecurityContextImpl(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public Map<String, Object> getContextProperties() { return contextProperties; }
    public Map<String, Object> getUserAttributes() { return userAttributes; }

    public Object getUserAttribute(String name) {
        return userAttributes.get(name);
    }

    public void invalidate() {
        userAttributes.clear();
    }
}
