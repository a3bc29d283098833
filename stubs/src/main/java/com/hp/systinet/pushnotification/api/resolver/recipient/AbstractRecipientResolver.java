/* Stand-in for the host: base class of recipient resolvers. */
package com.hp.systinet.pushnotification.api.resolver.recipient;

public abstract class AbstractRecipientResolver<T> implements RecipientResolver<T> {
}
