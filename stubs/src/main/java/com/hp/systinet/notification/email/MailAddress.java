/* Stand-in for the host: one recipient address of a mail. */
package com.hp.systinet.notification.email;

public class MailAddress {
    private final String address;
    private final MailRecipientType recipientType;
    private final MailAddressType addressType;

    public MailAddress(String address, MailRecipientType recipientType, MailAddressType addressType) {
        this.address = address;
        this.recipientType = recipientType;
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public MailRecipientType getRecipientType() {
        return recipientType;
    }

    public MailAddressType getAddressType() {
        return addressType;
    }
}
