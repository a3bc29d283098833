/* Stand-in for the host: sends mail notifications into an in-memory outbox. */
package com.hp.systinet.notification;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class NotificationApi {
    private final List<SentMail> outbox = Collections.synchronizedList(new ArrayList<SentMail>());

    /**
     * An unknown USER login throws NotificationException; that notification is not sent.
     */
    public void notify(Notification[] notifications) {
        for (Notification notification : notifications) {
            MailNotification mail = (MailNotification) notification;
            MailMessage message = mail.getMailMessage();
            SentMail sent = new SentMail(message.getSubject(), message.getBody());
            for (MailAddress address : mail.getAddresses()) {
                sent.recipients.computeIfAbsent(address.getAddressType(), t -> new ArrayList<String>()).add(resolve(address));
            }
            outbox.add(sent);
        }
    }

    private String resolve(MailAddress address) {
        if (address.getRecipientType() == MailRecipientType.EMAIL) {
            return address.getAddress();
        }
        AccountApi accountApi = (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
        try {
            return accountApi.getUserAccount(address.getAddress()).getEmail();
        } catch (LocalizedAccountException e) {
            throw new NotificationException("Unknown user " + address.getAddress(), e);
        }
    }

    public List<SentMail> getOutbox() {
        return new ArrayList<SentMail>(outbox);
    }

    public static class SentMail {
        private final Map<MailAddressType, List<String>> recipients = new EnumMap<>(MailAddressType.class);
        private final String subject;
        private final String body;

        SentMail(String subject, String body) {
            this.subject = subject;
            this.body = body;
        }

        public List<String> getRecipients(MailAddressType type) {
            return recipients.getOrDefault(type, Collections.<String>emptyList());
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }
}
