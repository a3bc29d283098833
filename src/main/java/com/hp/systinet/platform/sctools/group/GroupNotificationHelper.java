/*
 * Sends one templated mail to a single user, through an injected NotificationApi, saying a group
 * was removed, with a link to a person artifact built from a base URL. The notification API must
 * be set through the setter before notifyPrimaryGroupCleared is called.
 */
package com.hp.systinet.platform.sctools.group;

import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.platform.sctools.notification.ToolsMailNotification;
import com.hp.systinet.platform.sctools.security.UserWelcomeAdapter;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper class that notifies a user that a primary group was removed.
 */
public class GroupNotificationHelper {
    /**
     * Injected through setNotificationApi and null until then.
     */
    private NotificationApi notificationApi;
    
    private static final String TEMPLATE_PRIMARY_GROUP_REMOVED = "sc-tools.primaryGroupRemoved";

    public void notifyPrimaryGroupCleared(String removedFrom, String groupRemoved, String urlBase) {

        // Index 0 holds the profile edit URL and index 1 the removed group. The same array is
        // passed as both the subject and the body parameters.
        String[] params = new String[2];
        params[0] = getEditProfileUrl(urlBase); 
        params[1] = groupRemoved;
        
        // The removed user's name is used directly as the single TO recipient of USER type.
        MailAddress to = new MailAddress(removedFrom, MailRecipientType.USER, MailAddressType.TO);
        List<MailAddress> tos = new ArrayList<MailAddress>();

        tos.add(to);

        Notification mailNotification = new ToolsMailNotification(TEMPLATE_PRIMARY_GROUP_REMOVED, tos, null, params, params); 
        notificationApi.notify(new Notification[]{mailNotification});
    }

    static String getEditProfileUrl(String urlBase) {
        // The UUID comes from the current security context, so it belongs to the caller and not
        // necessarily to removedFrom.
        String personUuid = (String)SecurityContext.current().getUserAttribute(UserWelcomeAdapter.USER_PERSON_UUID);
        // Example: base "/soa" and UUID "abc" give "/soa/artifact/abc"; a missing attribute gives
        // "/soa/artifact/null".
        return urlBase+"/artifact/"+personUuid;
    }    

    public NotificationApi getNotificationApi() {
        return notificationApi;
    }

    public void setNotificationApi(NotificationApi notificationApi) {
        this.notificationApi = notificationApi;
    }
}
