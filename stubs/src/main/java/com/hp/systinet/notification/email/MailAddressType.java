/* Stand-in for the host: the header a mail address goes to. */
package com.hp.systinet.notification.email;

public enum MailAddressType {
    TO, CC, BCC
}
