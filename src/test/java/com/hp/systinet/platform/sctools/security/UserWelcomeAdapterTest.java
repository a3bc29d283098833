/*
 * Drives logins through the SecurityAdapterChain bean and checks what the welcome handling leaves
 * behind: the account and its logged-in property, the person artifact reached through the
 * USER_PERSON_UUID attribute, the welcome attributes and the audit log of logins. Each test calls
 * login, which adopts a new SecurityContextImpl and returns the user attributes of the adopted
 * context; person and audits then read the repository and the audited logins. The repository and
 * audit log are shared by all tests, so each test takes its logins from unique and starts from a
 * login nothing else has used. Passing the same MockHttpServletRequest twice gives both logins its
 * one session, so the tests can tell a repeat login in one session from a login in a new session.
 */
package com.hp.systinet.platform.sctools.security;

import static com.hp.systinet.platform.sctools.security.UserWelcomeAdapter.*;
import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.notification.AuthorizationAuditHelper;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.platform.sctools.person.PersonHelper;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.adapter.ServletAdoptionEnvironment;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.usergroup.GroupApi;
import com.systinet.uddi.account.struct.UserAccountExt;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.group.struct.GroupInfo;

public class UserWelcomeAdapterTest extends HostTestSupport {

    /**
     * Sets checkUserLogin so the chain checks the user on adoption. The account goes in as
     * user.account: null for the internal-account tests and a UserAccountExt for the external one.
     * The result is the attribute map of the context that adopt returns.
     */
    private static Map<String, Object> login(String login, MockHttpServletRequest request, UserAccount account) throws Exception {
        SecurityContextImpl ctx = new SecurityContextImpl(login);
        ctx.getContextProperties().put("checkUserLogin", "true");
        ctx.getContextProperties().put("user.account", account);
        return bean(SecurityAdapterChain.class).adopt(ctx, new ServletAdoptionEnvironment(request)).getUserAttributes();
    }

    private static PersonArtifact person(Map<String, Object> attributes) {
        // Follows the person UUID that adoption put in the attributes and reads that person with
        // all properties.
        return (PersonArtifact) repository.getArtifact(new Uuid((String) attributes.get(USER_PERSON_UUID)), ArtifactPartSelector.ALL_PROPERTIES);
    }

    private static int audits(String login) {
        // Counts every entry for the login in the shared audit list rather than checking that it
        // is present, so a second audit of the same login shows up as 2.
        return Collections.frequency(AuthorizationAuditHelper.getAuditedLogins(), login);
    }

    @Test
    public void firstLoginCreatesAccountAndOwnedPersonAndWelcomes() throws Exception {
        // A fresh login has no account or person yet, so the first adoption has to create both.
        String login = unique("jdoe");
        Map<String, Object> attributes = login(login, new MockHttpServletRequest(), null);

        // The account is marked with HAS_LOGGED_PROPERTY on the first login; the blocked-account
        // test expects no property list at all.
        assertTrue(AccountHelper.getAccount(login).getPropertyArrayList().contains(HAS_LOGGED_PROPERTY));
        PersonArtifact person = person(attributes);
        assertEquals(login, person.getLoginName());
        // The created person is owned by the user it belongs to, not by whoever runs the test.
        assertEquals(login, person.get_owner());
        assertEquals("S1", person.getAccountState().getVal());
        assertEquals(1, attributes.get(USERS_FIRST_LOGIN));
        // A plain request gives the http base URL on 8080; the next test expects https on 8443 for
        // a secure request.
        assertEquals("http://localhost:8080/registry/web/service-catalog", attributes.get(BASE_URL_SERVICE_CATALOG));
        // Set because an account created from a bare login has no email; the external test, which
        // supplies one, expects null here.
        assertEquals(1, attributes.get(USER_HASNOT_EMAIL));
        assertEquals(1, audits(login));
    }

    @Test
    public void secondLoginIsNotWelcomedNorAuditedAgainInTheSameSession() throws Exception {
        String login = unique("jdoe");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSecure(true);
        // The request is kept and passed again so both logins share its session.
        Map<String, Object> first = login(login, request, null);
        assertEquals("https://localhost:8443/registry/web/service-catalog", first.get(BASE_URL_SERVICE_CATALOG));

        Map<String, Object> second = login(login, request, null);
        assertEquals(first.get(USER_PERSON_UUID), second.get(USER_PERSON_UUID));
        // In the same session the welcome attributes are not set again, but the person UUID is
        // still returned and matches the first one.
        assertNull(second.get(USERS_FIRST_LOGIN));
        assertNull(second.get(BASE_URL_SERVICE_CATALOG));
        assertEquals(1, audits(login));

        // A new request opens a new session, so this login is audited again and the count rises
        // from 1 to 2.
        login(login, new MockHttpServletRequest(), null);
        assertEquals(2, audits(login));
    }

    @Test
    public void externalAccountIsCreatedOnceAndFlagged() throws Exception {
        String login = unique("ldap");
        UserAccountExt ext = new UserAccountExt();
        ext.setLoginName(login);
        ext.setEmail(login + "@example.org");
        // The LDAP DN and email stand for an account taken from an external source, not one made
        // by the registry.
        ext.setLdapDn("cn=" + login);
        Map<String, Object> attributes = login(login, new MockHttpServletRequest(), ext);

        // Adoption flags the given UserAccountExt as duplicated once it has copied it into the
        // registry.
        assertTrue(ext.isDuplicatedAccount());
        assertTrue(AccountHelper.getAccount(login).getExternal());
        // The person's email group is filled from the external account's email.
        assertEquals(List.of(login + "@example.org"), person(attributes).getEmailGroup());
        assertNull(attributes.get(USER_HASNOT_EMAIL));

        // The second login brings a new email, yet the stored account keeps the first one, because
        // the account is created only once.
        ext.setEmail("changed@example.org");
        login(login, new MockHttpServletRequest(), ext);
        assertEquals(login + "@example.org", AccountHelper.getAccount(login).getEmail());
    }

    @Test
    public void blockedAccountEndsAdoption() throws Exception {
        String login = unique("blocked");
        // The account is saved blocked before any login, so adoption meets it on the first try.
        UserAccount account = AccountHelper.createAccount(login, login, null);
        account.setBlocked(true);
        AccountHelper.saveAccount(account);

        // A blocked account gives an empty attribute map, no person is created and the account
        // gets no logged-in property.
        assertTrue(login(login, new MockHttpServletRequest(), null).isEmpty());
        assertNull(PersonHelper.getPersonArtifact(login));
        assertNull(AccountHelper.getAccount(login).getPropertyArrayList());
    }

    @Test
    public void personWithoutLoginIsFoundByEmailOrNameAndGetsTheLogin() throws Exception {
        // Runs the same scenario twice: first the person is matched only by email, then only by
        // name.
        for (boolean byEmail : new boolean[] {true, false}) {
            String login = unique("pw"), name = unique("Pat "), email = login + "@example.org";
            // The person has no login name. In the email round its name differs from the
            // account's, so only the email can match it; in the name round it has the account's
            // name.
            PersonArtifact person = createPerson(null, byEmail ? unique("Other ") : name);
            if (byEmail) {
                person.setEmailGroup(List.of(email));
                repository.updateArtifact(person);
            }
            // The account has an email only in the email round, so the name round can match on the
            // name alone.
            AccountHelper.createAccount(login, name, byEmail ? email : null);

            PersonArtifact found = person(login(login, new MockHttpServletRequest(), null));
            // The person that existed before is reused, not replaced, and now carries the login
            // and is owned by it.
            assertEquals(person.get_uuid(), found.get_uuid());
            assertEquals(login, found.getLoginName());
            assertEquals(login, found.get_owner());
        }
    }

    @Test
    public void leftPrimaryGroupIsClearedAndNamed() throws Exception {
        String login = unique("pg"), group = unique("grp");
        GroupApi groups = bean(GroupApi.class);
        // The user is a member of the group before the first login, so the primary group is still
        // valid at that point.
        groups.save_group(new GroupInfo(group, group));
        groups.add_user(group, new UserInfoArrayList(new UserInfo(login)));
        // The person is created ahead of the login with the login name and the primary group, so
        // adoption finds it rather than creating one.
        PersonArtifact person = (PersonArtifact) artifact("personArtifact", login, null);
        person.setLoginName(login);
        person.setPrimaryGroup(group);
        repository.createArtifact(person, null);

        // While the user is still in the group, adoption reports no removed primary group.
        assertNull(login(login, new MockHttpServletRequest(), null).get(PRIMARY_GROUP_REMOVED));
        groups.remove_user(group, new UserInfoArrayList(new UserInfo(login)));
        Map<String, Object> attributes = login(login, new MockHttpServletRequest(), null);
        // After the user leaves the group, the attribute names the group and the person's primary
        // group is cleared.
        assertEquals(group, attributes.get(PRIMARY_GROUP_REMOVED));
        assertNull(person(attributes).getPrimaryGroup());
    }
}
