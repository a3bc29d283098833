/*
 * Reacts to repository events on the contactArtifacts collection and keeps user accounts in step
 * with person artifacts. onEvent first filters by the descriptor in the event meta and skips other
 * artifact types. It then dispatches by event type: before add or update it fills in a missing
 * account state; after add it creates a missing account; after update it syncs the blocked flag
 * and description; after a purge it unblocks the account. Because an after-remove event is
 * filtered using meta cached per thread by the before-remove event, the before-remove and
 * after-remove (or operation-error) events must reach this handler on the same thread.
 */
package com.hp.systinet.platform.sctools.person;

import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.license.LmAdapter;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.platform.Collection;
import com.systinet.platform.Meta;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;
import com.systinet.platform.utils.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.UserAccount;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Person artifact handler.
 * 
 * Sets default account state and creates user accounts when persons are added.
 */
public class PersonArtifactHandler implements EventHandler{

	/**
	 * Per-thread map from document path to its meta, filled before a remove and drained after it,
	 * or after an operation error on that path. Both events must arrive on the same thread.
	 */
	private ThreadLocal<Map<String, Meta>> deletedArtifactCache = new ThreadLocal<Map<String, Meta>>() {
		// Creates a separate empty map the first time each thread uses the cache.
		protected Map<String, Meta> initialValue() {
			return new HashMap<String, Meta>();
		}
	};

	public void onEvent(final Event ev) throws RepositoryException {
        Meta meta = getMetaFromEvent(ev);
        if (meta != null) {
            // If the meta has no descriptor extension, or there is no meta at all, the event is
            // not filtered out and is dispatched by type below.
            Element el = meta.getExtension("http://systinet.com/2005/05/repository", "descriptor");
            if (el != null){
                // The artifact kind is taken from the local name of the descriptor's first child
                // node. Only personArtifact passes.
                String artifactLocalName = el.getFirstChild().getLocalName();
                if (!"personArtifact".equals(artifactLocalName)) return;
            }
        }

		if (Event.Type.BEFORE_ADD_DOCUMENT == ev.getEventType()) {
			onBeforeAdd(ev);
		} else if (Event.Type.BEFORE_REMOVE_DOCUMENT == ev.getEventType()) {
			onBeforeRemoveDocument(ev);
		} else if (Event.Type.BEFORE_UPDATE_DOCUMENT == ev.getEventType() ) {
			onBeforeUpdate(ev);
		} else if (Event.Type.AFTER_UPDATE_META == ev.getEventType() || Event.Type.AFTER_UPDATE_DOCUMENT == ev.getEventType()) {
			onAfterUpdate(ev);
		} else if (Event.Type.AFTER_ADD_DOCUMENT == ev.getEventType()) {
			onAfterAdd(ev);
		} else if (Event.Type.AFTER_REMOVE_DOCUMENT == ev.getEventType()) {
			onAfterRemoveDocument(ev);
        } else if (Event.Type.AFTER_OPERATION_ERROR == ev.getEventType()){
            onAfterOperationError(ev);
        }

	}

	// Register Handler for contactArtifacts

	public void init() throws RepositoryException {
		// The admin session is used so registration does not depend on the caller's permissions.
		com.systinet.platform.Collection contactArtifacts = com.systinet.platform.security.SecurityManager.getAdminSession().getCollection("contactArtifacts");
		// remove before adding so the handler is registered only once
		contactArtifacts.removeHandler(this);
		contactArtifacts.addHandler(this);
	}

	protected void onBeforeUpdate(Event event) throws RepositoryException {
		Document doc = XMLUtils.newDocument();
		doc.appendChild(event.getMeta().toXml(doc));

		String loginname = PersonHelper.getLoginName(doc);

		if (loginname != null) {
			String accountState = PersonHelper.getAccountState(doc);
			// Only a missing state is defaulted. An explicit state in the meta is kept as it is.
			if (accountState == null) {
				accountState = getDefaultState(loginname);
				PersonHelper.setAccountState(doc, accountState);
				// Writes the edited XML back into the event's meta so the repository stores the
				// defaulted state with the document.
				event.getMeta().fromXml((Element) doc.getFirstChild());
			}
		}
	}
	
	protected void onAfterAdd(Event event) throws RepositoryException {
		Document doc = XMLUtils.newDocument();
		doc.appendChild(event.getMeta().toXml(doc));

		String loginname = PersonHelper.getLoginName(doc);
		String[] fullNames = PersonHelper.getFullNames(doc);
		String[] emails = PersonHelper.getEmails(doc);
		// Only the first e-mail and the first full name are used. An empty array yields null.
		String email = (emails.length>0) ? emails[0] : null;
		String fullName = (fullNames.length>0) ? fullNames[0] : null;
				
		// An existing account is left untouched. Creation failures surface as an
		// internal-server-error RepositoryException, which aborts event processing.
		if (loginname != null && !AccountHelper.exists(loginname)) {
			try {
				AccountHelper.createAccount(loginname, fullName, email);
			} catch (SecurityAdapterException e) {
				throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
			}
		}
	}

	protected void onBeforeAdd(Event event) throws RepositoryException {
		Document doc = XMLUtils.newDocument();
		doc.appendChild(event.getMeta().toXml(doc));

		String loginname = PersonHelper.getLoginName(doc);

		if (loginname != null) {
			String accountState = PersonHelper.getAccountState(doc);
			if (loginname != null && accountState == null) {
				String state = getDefaultState(loginname);
				PersonHelper.setAccountState(doc, state);
				event.getMeta().fromXml((Element)doc.getFirstChild());
			}

		}
	}

	protected void onAfterUpdate(Event event) throws RepositoryException {
		Document doc = XMLUtils.newDocument();
		doc.appendChild(event.getMeta().toXml(doc));

		String loginname = PersonHelper.getLoginName(doc);

		if (loginname != null) {
			UserAccount userAccount;
			try {
				// getOrCreateAccount guarantees an account exists even if none was created after
				// the add.
				userAccount = AccountHelper.getOrCreateAccount(loginname);
			} catch (SecurityAdapterException e) {
				throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
			}
			String accountState = PersonHelper.getAccountState(doc);
			if (accountState == null) {
				accountState = getDefaultState(loginname);
				PersonHelper.setAccountState(doc, accountState);
				event.getMeta().fromXml((Element)doc.getFirstChild());
			}

			if (accountState != null) {
				try {
					boolean changed = false;


					// Any state other than active counts as blocked, so a disabled state maps to
					// blocked true and active maps to false.
					boolean blocked = !PersonHelper.ACCOUNT_STATE_ACTIVE.equals(accountState);
					if (blocked != userAccount.getBlocked().booleanValue()) {
						if (blocked) {
							// remove the LUS property of a user being blocked
							final LmAdapter lmAdapter = (LmAdapter) BeanFactoryHelper.getBean(LmAdapter.class);
							lmAdapter.removeLusProperty(userAccount);
						}
						// The password is cleared whenever the blocked flag flips, in either
						// direction.
						userAccount.setPassword(null);
						userAccount.setBlocked(blocked);
						changed = true;
					}

					// we need to set description in user account

					String descPerson = PersonHelper.getDescription(doc);
					String descAccount = userAccount.getDescription();
					// This is a null-aware comparison: null versus "x" and "x" versus "y" both
					// count as changes, while null versus null does not.
					if ((descPerson == null && descAccount != null) || (descPerson != null && !descPerson.equals(descAccount))) {
						userAccount.setDescription(descPerson);
						changed = true;
					}

					// The account is saved only when the blocked flag or the description actually
					// changed.
					if (changed) {
						AccountHelper.saveAccount(userAccount);
					}
				} catch (LocalizedAccountException e) {
					throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
				} catch (InvalidParameterException e) {
					throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
				}
			}
		}
	}

	protected void onAfterRemoveDocument(Event event) throws RepositoryException {
		// Only purge removals unblock the account. The login name is derived from the document
		// path because the document is already gone.
		if (event.isPurgeOperation()) {
			String loginName = PersonHelper.getLoginName(event.getPath());
			if (loginName != null) {
				try {
					UserAccount userAccount = AccountHelper.getAccount(loginName);
					if (userAccount != null) {
						if (userAccount.getBlocked()) {
							userAccount.setBlocked(false);
							AccountHelper.saveAccount(userAccount);
						}
					}
				} catch (LocalizedAccountException e) {
					throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
				}
			}
		}
	}

    protected void onAfterOperationError(Event event) throws RepositoryException{
        if (Event.Type.AFTER_OPERATION_ERROR == event.getEventType()){
            deletedArtifactCache.get().remove(event.getPath());
        }
    }

	protected void onBeforeRemoveDocument(Event event) throws RepositoryException {
		// Caches the document's meta before it is removed, because the after-remove event's meta
		// cannot serve the person-type filter. The entry is drained in getMetaFromEvent or in
		// onAfterOperationError.
		deletedArtifactCache.get().put(event.getPath(), event.getSession().getMetaOnly(event.getPath(), 0));
	}
	
	private String getDefaultState(String loginname) {
		// The default is disabled if the account for this login is already blocked, and active
		// otherwise.
		return (PersonHelper.isAccountBlocked(loginname)) ? PersonHelper.ACCOUNT_STATE_DISABLED
				: PersonHelper.ACCOUNT_STATE_ACTIVE;
	}

	private Meta getMetaFromEvent(Event event) throws RepositoryException {
		// For after-remove events the cached entry is both returned and removed, so each cached
		// meta is used at most once.
		if (event.getEventType() == Event.Type.AFTER_REMOVE_DOCUMENT)
			return deletedArtifactCache.get().remove(event.getPath());
		else if (event.getMeta() == null)
			return null;
		else
			return event.getMeta();
	}
}
