/* Stand-in for the host: the login adapters, run in order for a login request. */
package com.hp.systinet.security.adapter.common;

import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.ServletAdoptionEnvironment;
import com.hp.systinet.security.adapter.WebSecurityAdapter;
import com.hp.systinet.security.auth.SecurityContextImpl;
import java.util.ArrayList;
import java.util.List;

public class SecurityAdapterChain {
    private final List<WebSecurityAdapter> chain = new ArrayList<>();

    public List<WebSecurityAdapter> getChain() {
        return chain;
    }

    /** Each adapter gets the context the one before it returned. */
    public SecurityContextImpl adopt(SecurityContextImpl context, ServletAdoptionEnvironment env) throws SecurityAdapterException {
        for (WebSecurityAdapter adapter : chain) {
            context = adapter.adopt(context, env);
        }
        return context;
    }
}
