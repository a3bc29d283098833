/* Stand-in for the host: what one push notification message is rendered from. */
package com.hp.systinet.pushnotification.api;

import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;

import java.util.Map;

public class MessageContext {
    private final Object dataObject;
    private final MailRecipient<?> currentRecipient;
    private final Map<String, Object> runtimeProperties;

    public MessageContext(Object dataObject, MailRecipient<?> currentRecipient, Map<String, Object> runtimeProperties) {
        this.dataObject = dataObject;
        this.currentRecipient = currentRecipient;
        this.runtimeProperties = runtimeProperties;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public MailRecipient<?> getCurrentRecipient() {
        return currentRecipient;
    }

    public Object getRuntimeProperty(String name) {
        return runtimeProperties.get(name);
    }
}
