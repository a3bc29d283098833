package com.hp.systinet.platform.sctools.notification;

import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;

import java.util.List;

import org.hp.systinet.localization.L10n;

/**
 * <p>
 * Basic implementation of e-mail notification. Its mail messages are resolved from the tools notification bundle.
 * </p>
 */

public class ToolsMailNotification extends MailNotification {
	/**
	 * Resource bundle name. Bundle which contains message resources.
	 */
	static final public String BUNDLE_NAME = "com.hp.systinet.platform.sctools.notification.notifications";

	public ToolsMailNotification(String type, List<MailAddress> addresses, MailAddress from, Object[] subjectParams, Object[] bodyParams) {
		super(type, addresses, from, subjectParams, bodyParams);
	}

	/**
	 * Every subject and body reference is resolved against BUNDLE_NAME, with the given parameters
	 * passed through for substitution.
	 */
	protected MailMessage createMailMessage(String msgKey, Object[] subjParams, Object[] bodyParams) throws NotificationException {
		return new MailMessage(msgKey, subjParams, bodyParams) {
			protected L10n resolveMessageRef(String messageRef, Object[] params)
			{
				return new L10n.BundleL10n(messageRef, BUNDLE_NAME, params);
			}
		};
	}
}
