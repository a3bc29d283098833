/* Stand-in for the host: a notified user, identified by login name. */
package com.hp.systinet.pushnotification.api.resolver.recipient;

public class MailRecipient<T> {
    private final String loginName;

    public MailRecipient(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean equals(Object o) {
        return o instanceof MailRecipient && loginName.equals(((MailRecipient<?>) o).loginName);
    }

    public int hashCode() {
        return loginName.hashCode();
    }

    public String toString() {
        return loginName;
    }
}
