/* Stand-in for the host: its public getScXxx(MessageContext) methods become template values scXxx. */
package com.hp.systinet.pushnotification.api.resolver.property;

public abstract class AbstractPropertyResolver<T> {
    public abstract boolean accept(T data);
}
