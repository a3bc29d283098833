/* Stand-in for the host: finds who is notified about a data object. */
package com.hp.systinet.pushnotification.api.resolver.recipient;

import java.util.Set;

public interface RecipientResolver<T> {
    Set<MailRecipient<T>> resolveRecipients(T data);

    boolean accept(T data);
}
