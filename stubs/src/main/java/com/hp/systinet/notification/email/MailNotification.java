/* Stand-in for the host: a mail notification; its type is the message key. */
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationException;

import java.util.List;

public abstract class MailNotification extends Notification {
    private final List<MailAddress> addresses;
    private final MailAddress from;
    private final Object[] subjectParams;
    private final Object[] bodyParams;

    public MailNotification(String type, List<MailAddress> addresses, MailAddress from, Object[] subjectParams, Object[] bodyParams) {
        super(type);
        this.addresses = addresses;
        this.from = from;
        this.subjectParams = subjectParams;
        this.bodyParams = bodyParams;
    }

    protected abstract MailMessage createMailMessage(String msgKey, Object[] subjParams, Object[] bodyParams) throws NotificationException;

    public MailMessage getMailMessage() {
        return createMailMessage(getType(), subjectParams, bodyParams);
    }

    public List<MailAddress> getAddresses() {
        return addresses;
    }

    public MailAddress getFrom() {
        return from;
    }
}
