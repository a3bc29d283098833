/*
 * Acts as a web security adapter for logins flagged by the checkUserLogin context property: it
 * audits the login once per HTTP session, creates an external account for LDAP-backed users, and
 * makes sure a person artifact exists for the login name, with its login name set and owned by
 * that user. Work on the person artifact runs under the admin security context, which is pushed
 * before and popped after each call; the primary-group update instead runs under the user's own
 * context. On first login it stores a marker property on the account and puts welcome attributes
 * into the context's user attributes. It also flags a missing e-mail and clears a primary group
 * the user has left.
 */
package com.hp.systinet.platform.sctools.security;

import com.hp.systinet.platform.notification.AuthorizationAuditHelper;
import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.platform.sctools.group.GroupHelper;
import com.hp.systinet.platform.sctools.person.PersonHelper;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.ServletAdoptionEnvironment;
import com.hp.systinet.security.adapter.WebSecurityAdapter;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.configuration.ConfigHelper;
import com.systinet.context.ApplicationContextHelper;
import com.systinet.uddi.account.AccountCoreApiImpl;
import com.systinet.uddi.account.struct.UserAccountExt;

import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.Property;
import org.systinet.uddi.account.struct.PropertyArrayList;
import org.systinet.uddi.account.struct.UserAccount;

/**
 * Creates person artifact for logged in user.
 */
@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
public class UserWelcomeAdapter extends WebSecurityAdapter implements InitializingBean {
    /**
     * Keys under which performAdoption stores values in the security context's user attributes;
     * the first-login and no-email entries hold the integer 1.
     */
    public static final String USERS_FIRST_LOGIN = "usersFirstLogin";
    public static final String USER_HASNOT_EMAIL = "userHasNotEmail";
    public static final String USER_PERSON_UUID = "userPersonUuid";
    public static final String BASE_URL_SERVICE_CATALOG = "baseUrlServiceCatalog";

    /**
     * Name and value of the account property that marks an account as having logged in before;
     * both go into HAS_LOGGED_PROPERTY.
     */
    public static final String PROP_ALREADY_LOGGED_NAME = "userAlreadyLogged";
    public static final String PROP_ALREADY_LOGGED_VALUE = "true";
    
    /**
     * Session attribute set to Boolean.TRUE once the login has been audited in that session.
     */
    public static final String LOGIN_AUDIT_PERFORMED = "loginAuditPerformed";

    /**
     * User attribute that holds the name of the primary group cleared because the user is no
     * longer a member.
     */
    public static final String PRIMARY_GROUP_REMOVED = "primaryGroupRemoved";
    
    /**
     * Selector passed with the update command when only the primary group of the person artifact
     * is changed.
     */
    private static final ArtifactPartSelector PRIMARY_GROUP_SELECTOR = new ArtifactPartSelector("primaryGroup");

    static Log log = LogFactory.getLog(UserWelcomeAdapter.class.getName());

    /**
     * Built once in the static block; if the Property constructor throws, the field stays null and
     * the error is only logged.
     */
    public static Property HAS_LOGGED_PROPERTY;
    
    static {
        try {
            HAS_LOGGED_PROPERTY = new Property(PROP_ALREADY_LOGGED_NAME, PROP_ALREADY_LOGGED_VALUE);
        } catch (InvalidParameterException e) {
            log.error(e);
        }
    }

    /**
     * Chain that this adapter joins in afterPropertiesSet; if it is never set, the adapter is not
     * added anywhere.
     */
    private SecurityAdapterChain chain;

    public void setAdapterChain(SecurityAdapterChain chain) {
        this.chain = chain;
    }

    /**
     * Returns the given context unchanged when checkUserLogin is not the string "true", when there
     * is no login name, or when no unblocked account is found or created; otherwise it returns the
     * same object with extra user attributes.
     */
    protected SecurityContextImpl performAdoption(SecurityContextImpl secCtx, ServletAdoptionEnvironment env)
        throws SecurityAdapterException
    {
        String loginName = secCtx.getName();
        if (!"true".equals(secCtx.getContextProperties().get("checkUserLogin")) || loginName == null) {
            return secCtx;
        }
        
        // audit login when not audited before
        HttpSession session = env.getRequest().getSession();
        Object auditPerformed = session.getAttribute(LOGIN_AUDIT_PERFORMED);
        // A missing attribute and a FALSE value both trigger the audit, so the audit runs once per
        // session.
        if (auditPerformed == null || !(Boolean) auditPerformed) {
            AuthorizationAuditHelper.auditLogin(loginName);
            session.setAttribute(LOGIN_AUDIT_PERFORMED, Boolean.TRUE);
        }

        // create external user account
        UserAccount userAccount = (UserAccount) secCtx.getContextProperties().get("user.account");
        UserAccountExt userAccountExt = null;
        
        // Only a UserAccountExt carries the LDAP DN and duplicate flag used for external account
        // creation.
        if ((userAccount != null) && (userAccount instanceof UserAccountExt)) {
            userAccountExt = (UserAccountExt)userAccount;
        }
        
        // External creation happens only for an account with an LDAP DN that is not yet flagged as
        // duplicated; a failure from the account API is wrapped as a SecurityAdapterException.
        if ((userAccountExt != null) && (userAccountExt.getLdapDn() != null) && (!userAccountExt.isDuplicatedAccount())) {
            try {
                AccountCoreApiImpl.getApiInstance().createExternalUserAccount(userAccountExt);
            } catch (LocalizedAccountException e) {
                throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
            }

            // flag the account as created to not try to create it again
            userAccountExt.setDuplicatedAccount(true);
        }
        
        // And now operate with account the same way
        // as with internal one        
        if (userAccount == null) {
            // When the context carried no account, it is looked up or created by login name.
            userAccount = AccountHelper.getOrCreateAccount(loginName);
        }
        
        // A missing or blocked account ends adoption here, so it gets no person artifact work and
        // no welcome attributes.
        if ((userAccount == null) || (userAccount.getBlocked())) {
            return secCtx;
        }

        // administrator context
        // use administrator context to find and create person artifact regardless of current context
        SecurityContext admin = com.systinet.platform.security.SecurityManager.getAdminSecurityContext();
        ((SecurityContextImpl) admin).getContextProperties().put("user.account", secCtx.getContextProperties().get("user.account"));
        // Each push is paired with a pop in a finally block, so the caller's context is restored
        // even when the helper throws.
        SecurityManagerImpl.instance().pushSecurityContext(admin);
        PersonArtifact pa;
        try {
            pa = PersonHelper.getPersonArtifact(loginName, userAccount.getFullName(), userAccount.getEmail(), ArtifactPartSelector.ALL_PROPERTIES);
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }

        // No person artifact was found for this login, so one is created from the account under
        // the admin context.
        if (pa == null) {
            SecurityManagerImpl.instance().pushSecurityContext(admin);
            try {
                pa = PersonHelper.createPersonArtifact(userAccount, loginName);
            } finally {
                SecurityManagerImpl.instance().popSecurityContext();
            }

        } else {
            // the login name of an existing person artifact might be empty,
            // so here we ensure its value
            if (null == pa.getLoginName() || "".equals(pa.getLoginName())) {
                SecurityManagerImpl.instance().pushSecurityContext(admin);
                try {
                    pa.setLoginName(loginName);
                    PersonHelper.updatePersonArtifact(pa);
                } finally {
                    SecurityManagerImpl.instance().popSecurityContext();
                }
            }
        }

        // Ownership moves to the login name whenever the recorded owner differs, including when
        // the owner is null.
        if(!loginName.equals(pa.get_owner())) {
            SecurityManagerImpl.instance().pushSecurityContext(admin);
            try {
                repositoryAcl.changeDataOwnership(pa.get_uuid(), loginName);
            } finally {
                SecurityManagerImpl.instance().popSecurityContext();
            }
        }

        // store artifact id into user attributes
        secCtx.getUserAttributes().put(USER_PERSON_UUID, pa.get_uuid().toString());

        // if first login of user
        PropertyArrayList pal = userAccount.getPropertyArrayList();
        // A null property list counts as a first login; otherwise the list is checked for an entry
        // equal to HAS_LOGGED_PROPERTY.
        boolean firstLogin = pal == null || !pal.contains(HAS_LOGGED_PROPERTY);
        if (firstLogin) {

            // mark user as logged
            if (pal == null) {
                pal = new PropertyArrayList(HAS_LOGGED_PROPERTY);
            } else {
                pal.add(HAS_LOGGED_PROPERTY);
            }
            try {
                userAccount.setPropertyArrayList(pal);
                // Saving the marker property makes later logins find it and skip this block;
                // either account API exception is wrapped the same way.
                AccountCoreApiImpl.getApiInstance().saveUserAccount(userAccount, true, loginName);
            } catch (InvalidParameterException e) {
                throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
            } catch (LocalizedAccountException e) {
                throw new SecurityAdapterException(new L10nSCTools("UserWelcomeAdapter.AccountApiError"), e);
            }
            
                    
            // store welcome attributes into context  
            secCtx.getUserAttributes().put(USERS_FIRST_LOGIN, 1);
            ConfigHelper appConfig =
                (ConfigHelper)ApplicationContextHelper.getBean("configHelper");
            // The URL base is chosen by whether the request came over a secure channel, and
            // /web/service-catalog is then appended to it.
            String reqUrl = env.getRequest().isSecure()
                    ? appConfig.getTextProperty("shared.https.urlbase")
                    : appConfig.getTextProperty("shared.http.urlbase");
            reqUrl += "/web/service-catalog";
            secCtx.getUserAttributes().put(BASE_URL_SERVICE_CATALOG, reqUrl);
        }

        // check if user has e-mail address
        if (pa.getEmailGroup().size() == 0) {
            //user has no email
            secCtx.getUserAttributes().put(USER_HASNOT_EMAIL, 1);
        }
        
        // check primary group membership
        String primaryGroup = pa.getPrimaryGroup();
        // The group is cleared only when one is set and the user is no longer a member; the change
        // is saved under the user's own context, and the removed group name is reported through
        // PRIMARY_GROUP_REMOVED.
        if (primaryGroup != null && !GroupHelper.isUserInGroup(loginName, primaryGroup)) {
            // user is not in the primary group anymore -> remove primary group from the person artifact
            pa.setPrimaryGroup(null);
            RepositoryService repository = (RepositoryService) BeanFactoryHelper.getBean(RepositoryService.class);
            SecurityManagerImpl.instance().pushSecurityContext(secCtx);
            try {
                repository.updateArtifact(new UpdateCommand(pa, PRIMARY_GROUP_SELECTOR));
            } finally {
                SecurityManagerImpl.instance().popSecurityContext();
            }
            secCtx.getUserAttributes().put(PRIMARY_GROUP_REMOVED, primaryGroup);
        }
        return secCtx;
    }

    /**
     * Called by Spring after injection; it adds this adapter to the chain's collection, and does
     * nothing when no chain was set.
     */
    public void afterPropertiesSet() throws Exception {
        if (chain != null) {
            chain.getChain().add(this);
        }
    }    
    
    /**
     * Injected by Spring; used to hand ownership of the person artifact to the logged-in user.
     */
    @Autowired private RepositoryAcl repositoryAcl;
}
