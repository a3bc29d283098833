/* Stand-in for the host: a mail whose subject and body are the messages <msgKey>.subject and <msgKey>.body. */
package com.hp.systinet.notification.email;

import org.hp.systinet.localization.L10n;

public abstract class MailMessage {
    private final String msgKey;
    private final Object[] subjectParams;
    private final Object[] bodyParams;

    public MailMessage(String msgKey, Object[] subjectParams, Object[] bodyParams) {
        this.msgKey = msgKey;
        this.subjectParams = subjectParams;
        this.bodyParams = bodyParams;
    }

    protected abstract L10n resolveMessageRef(String messageRef, Object[] params);

    public String getSubject() {
        return resolveMessageRef(msgKey + ".subject", subjectParams).getString();
    }

    public String getBody() {
        return resolveMessageRef(msgKey + ".body", bodyParams).getString();
    }
}
