/* Stand-in for the host: one step of the login adapter chain. */
package com.hp.systinet.security.adapter;

import com.hp.systinet.security.auth.SecurityContextImpl;

public abstract class WebSecurityAdapter {
    public SecurityContextImpl adopt(SecurityContextImpl context, ServletAdoptionEnvironment env) throws SecurityAdapterException {
        return performAdoption(context, env);
    }

    protected abstract SecurityContextImpl performAdoption(SecurityContextImpl context, ServletAdoptionEnvironment env)
        throws SecurityAdapterException;
}
