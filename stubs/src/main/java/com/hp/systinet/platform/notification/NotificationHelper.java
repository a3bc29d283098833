/* Stand-in for the host: a recipient takes part in an artifact when the recipient owns it. */
package com.hp.systinet.platform.notification;

import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;
import com.hp.systinet.repository.sdm.ArtifactBase;

public class NotificationHelper {
    public boolean isParticipant(MailRecipient<?> recipient, ArtifactBase artifact) {
        return artifact != null && recipient.getLoginName().equals(artifact.get_owner());
    }
}
