/* Stand-in for the host: USER = the address is a login name, EMAIL = a plain e-mail address. */
package com.hp.systinet.notification.email;

public enum MailRecipientType {
    USER, EMAIL
}
