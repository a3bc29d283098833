/*
 * Mirrors changes to person artifacts into their user accounts once the repository has applied a
 * purge, update, create or set-property event. onEvent sends each event type to its own handler.
 * Updates, and set-property events on accountState, sync the account's blocked flag and
 * description from the person, then hand blocked accounts to the license adapter. Creates make a
 * missing account unless the login belongs to the user held in the current security context.
 * Purges unblock the accounts whose login names PersonArtifactListenerPre left in the event
 * context. Account-layer failures surface as RepositoryException with the login name in a
 * localized message.
 */
package com.hp.systinet.platform.sctools.person;

import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.license.LmAdapter;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.UserAccount;

/**
 * Runs in the POST placement, so the person changes are already applied when the handlers read
 * them.
 */
@EventListenerDescriptor(placement=EventPlacement.POST, types = {EventType.PURGE, EventType.UPDATE, EventType.CREATE, EventType.SET_PROPERTY})
public class PersonArtifactListenerPost extends PersonArtifactListenerBase {

    private static final Log log = LogFactory
            .getLog(PersonArtifactListenerPost.class);

    // Hands back the same event object in every case; the listener never alters the event itself.
    @SuppressWarnings("unchecked")
    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        if (repositoryEvent.getType() == EventType.PURGE) {
            onPostPurge(repositoryEvent);
        } else if (repositoryEvent.getType() == EventType.UPDATE) {
            onPostUpdate(repositoryEvent);
        } else if (repositoryEvent.getType() == EventType.CREATE) {
            onPostCreate(repositoryEvent);
        } else if (repositoryEvent.getType() == EventType.SET_PROPERTY) {
            onPostSetProperty(repositoryEvent);
        }

        return repositoryEvent;
    }


    private void onPostPurge(RepositoryEvent repositoryEvent) {
        // remove both reads the cached list and drops it from the context; a null result means no
        // list was cached, and then nothing is unblocked.
        List<String> loginNames = (List<String>)repositoryEvent.getEventContext().remove(PersonArtifactListenerPre.CACHED_LOGIN_NAMES);
        if(loginNames != null)
            unblockAccounts(loginNames);
    }

    // Each person is synced first so that removeLUS sees the blocked flag as just set from the
    // person's state.
    private void onPostUpdate(RepositoryEvent repositoryEvent)    {
        List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);
        for (PersonArtifact person : persons) {
            UserAccount userAccount = synchronizeAccountState(person);
            removeLUS(userAccount);
        }

    }

    /**
     * @param person
     *            the current person artifact being processed by this method
     */
    private UserAccount synchronizeAccountState(PersonArtifact person) {
        // The artifact is fetched only when loginName, accountState or description is not yet
        // initialized, so the getters below read loaded values.
        if (!person.isPropertyInitialized("loginName") || !person.isPropertyInitialized("accountState") || !person.isPropertyInitialized("description"))
            repositoryService.fetchArtifactProperties(person, getPartSelector());
        // Stays null for a person without a login name; removeLUS ignores a null account.
        UserAccount userAccount = null;
        // Make sure this person has a login name
        if (person.getLoginName() != null) {

            try {
                // A lookup or creation failure is rethrown before any state is read, naming the
                // login in the message.
                userAccount = AccountHelper.getOrCreateAccount(person.getLoginName());
            } catch (SecurityAdapterException e) {
                throw new RepositoryException(
                        new L10nSCTools(
                                "PersonArtifactListener.UnableToSaveAccountError",
                                person.getLoginName()), e);
            }

            Category accountState = person.getAccountState();
            // With no state the account is returned as fetched, unchanged, and removeLUS still
            // acts on its current blocked flag.
            if (accountState == null)
                log.error("State is null, skipping synchronization of "+ person.get_uuid() + " with account API");
            else
            {
                try
                {
                    boolean changed = false;
                    // Persist the account state in the user account
                    boolean blocked = !PersonHelper.ACCOUNT_STATE_ACTIVE.equals(accountState.getVal());
                    // The account is touched only on a real transition, e.g. active person with
                    // blocked=true gives blocked=false and changed=true, while active with
                    // blocked=false leaves it alone.
                    boolean blockedChanged = blocked != userAccount.getBlocked().booleanValue();
                    if (blockedChanged) {
                        userAccount.setBlocked(blocked);
                        userAccount.setPassword(null);  // clear password when the blocked state changes
                        changed = true;
                    }
                    //keep description in sync with person artifact
                    String descAccount = userAccount.getDescription();
                    String descPerson = person.getDescription();
                    // Treats two nulls as equal; person "A" with account null copies "A", and
                    // person null with account "A" clears the account's description.
                    if(descPerson == null && descAccount != null ||
                       (descPerson != null && !descPerson.equals(descAccount))) {
                        userAccount.setDescription(descPerson);
                        changed = true;
                    }

                    // The account is saved only if the blocked flag or description differed. After
                    // this step the returned object no longer holds a password, whether or not it
                    // was saved.
                    if (changed)
                    	AccountHelper.saveAccount(userAccount);
                    // Clear password
                    if (userAccount.getPassword() != null)
                        userAccount.setPassword(null);
                }
                catch (LocalizedAccountException e)
                {
                    // Both account exception types are logged and wrapped the same way, so callers
                    // see only RepositoryException.
                    log.error("Unable to save account state for account "
                            + userAccount.getLoginName(), e);
                    throw new RepositoryException(
                            new L10nSCTools(
                                    "PersonArtifactListener.UnableToSaveAccountError",
                                    userAccount.getLoginName()), e);
                }
                catch (InvalidParameterException e)
                {
                    log.error("Unable to save account state for account "
                            + userAccount.getLoginName(), e);
                    throw new RepositoryException(
                            new L10nSCTools(
                                    "PersonArtifactListener.UnableToSaveAccountError",
                                    userAccount.getLoginName()), e);
                }
            }
        }
        return userAccount;
    }

    // Acts only on a non-null account that is blocked. The LmAdapter is looked up from the bean
    // factory and skipped when none is found.
    private void removeLUS(UserAccount account) {
        try
        {
            if(account != null && account.getBlocked() ) {
                LmAdapter lmAdapter = (LmAdapter)BeanFactoryHelper.getBean(LmAdapter.class);
                if(lmAdapter != null)
                    lmAdapter.removeLusProperty(account);
            }
        }
        catch (LocalizedAccountException e)
        {
            log.error("Unable to save account state for account "
                    + account.getLoginName(), e);
            throw new RepositoryException(
                    new L10nSCTools(
                            "PersonArtifactListener.UnableToSaveAccountError",
                            account.getLoginName()), e);
        }
        catch (InvalidParameterException e)
        {
            log.error("Unable to save account state for account "
                    + account.getLoginName(), e);
            throw new RepositoryException(
                    new L10nSCTools(
                            "PersonArtifactListener.UnableToSaveAccountError",
                            account.getLoginName()), e);
        }
    }


    private void onPostSetProperty(RepositoryEvent repositoryEvent) {
        String propertyName = repositoryEvent.getPropertyName();
        // Only a set on accountState triggers a sync; other property sets pass through untouched.
        if (propertyName != null && propertyName.equals("accountState")) {
            List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);
            for (PersonArtifact person : persons) {
                UserAccount userAccount = synchronizeAccountState(person);
                removeLUS(userAccount);
            }
        }
    }

    // Runs after creation, so an account is made only for persons already stored.
    private void onPostCreate(RepositoryEvent repositoryEvent) {
        List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);
        //Create account if necessary

        // Check if there is an account in progress, don't create account for it -
        // this is happening during registration
        SecurityContext context = SecurityContext.current();
        // Filled only when the current context is a SecurityContextImpl holding a UserAccount
        // under "user.account"; otherwise no person is excluded.
        String currentUserAccountName = null;
        if (context != null && context instanceof SecurityContextImpl)
        {
            SecurityContextImpl secContext = (SecurityContextImpl) context;
            UserAccount userAccount = (UserAccount) secContext
                    .getContextProperties().get("user.account");
            if (userAccount != null)
            {
                currentUserAccountName = userAccount.getLoginName();
            }
        }
        for (PersonArtifact person : persons) {
            String login = person.getLoginName();
            // Skips persons with no login and the person whose login matches the context account.
            if (!(currentUserAccountName != null && currentUserAccountName
                    .equals(login))  && login != null)
            {
                // An existing account is left as is, so repeated creates for one login make no
                // second account.
                if (!AccountHelper.exists(login))
                {
                	 String email = null;
                	 List<String> emails = person.getEmailGroup();
                     // Only the first address of the email group is passed on; an absent or empty
                     // group gives a null email.
                     if(emails != null && emails.size() > 0) {
                     	email = emails.get(0);
                     }
                     String fullName = person.getStringProperty("name");
                     try {
                         AccountHelper.createAccount(person.getLoginName(), fullName, email);
                     } catch (SecurityAdapterException e) {
                         throw new RepositoryException(
                                 new L10nSCTools(
                                         "PersonArtifactListener.UnableToSaveAccountError",
                                         login), e);
                     }
                }
            }
        }
    }


    // Unblocks each cached login whose account exists and is blocked. Logins with no account are
    // skipped, and the first save failure stops the loop, leaving later names untouched.
    private void unblockAccounts(List<String> loginNames) {
        for(String loginName : loginNames) {
            try {
                UserAccount userAccount = AccountHelper.getAccount(loginName);
                if(userAccount != null) {
                    if(userAccount.getBlocked()){
                        userAccount.setBlocked(false);
                        AccountHelper.saveAccount(userAccount);
                    }
                }
            } catch (LocalizedAccountException e) {
                log.error("Unable to save account state for account "
                        + loginName, e);
                throw new RepositoryException(
                        new L10nSCTools(
                                "PersonArtifactListener.UnableToSaveAccountError",
                                loginName), e);
            }
        }
    }

}
