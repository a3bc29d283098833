/* Stand-in for the host: supplies the data related to a message (template value relatedData). */
package com.hp.systinet.pushnotification.api.resolver.related;

import com.hp.systinet.pushnotification.api.MessageContext;

import java.util.Collection;

public abstract class AbstractRelatedDataResolver<T> {
    public abstract Collection<?> resolveRelatedData(MessageContext context);

    public abstract boolean accept(T data);
}
