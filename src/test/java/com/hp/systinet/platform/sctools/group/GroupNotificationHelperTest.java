package com.hp.systinet.platform.sctools.group;

import static org.junit.Assert.*;

import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.NotificationApi.SentMail;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.usergroup.AccountApi;

import org.junit.Test;
import org.systinet.uddi.account.struct.UserAccount;

public class GroupNotificationHelperTest extends HostTestSupport {
    @Test
    public void mailsPrimaryGroupRemovedWithProfileUrlAndGroup() throws Exception {
        String login = unique("jdoe"), group = unique("grp"), person = unique("p"), mail = login + "@example.org";
        UserAccount account = new UserAccount();
        account.setLoginName(login);
        account.setEmail(mail);
        bean(AccountApi.class).saveUserAccount(account);
        SecurityContextImpl ctx = new SecurityContextImpl(unique("admin"));
        ctx.getUserAttributes().put("userPersonUuid", person);
        // The context is popped in finally so it never stays on the stack for later tests, even
        // when the call throws.
        SecurityManagerImpl.instance().pushSecurityContext(ctx);
        try {
            bean(GroupNotificationHelper.class).notifyPrimaryGroupCleared(login, group, "http://host/reg");
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }
        // Takes the first outbox mail whose TO list holds the account's address; get throws if
        // none was sent.
        SentMail sent = bean(NotificationApi.class).getOutbox().stream()
                .filter(m -> m.getRecipients(MailAddressType.TO).contains(mail)).findFirst().get();
        assertEquals("Your primary group " + group + " was removed", sent.getSubject());
        assertTrue(sent.getBody(), sent.getBody().contains("group " + group + ","));
        assertTrue(sent.getBody(), sent.getBody().endsWith(": http://host/reg/artifact/" + person));
    }
}
