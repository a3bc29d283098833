/*
 * Checks that repository operations on person artifacts keep the user account in step. Creating a
 * person stores state S1 and makes an account from the login, name and first email; later state
 * changes block or unblock it, and purging unblocks. stored reloads an artifact with all
 * properties, and setState writes accountState directly through repository.setProperty, mapping a
 * state code to its taxonomy value or passing null.
 */
package com.hp.systinet.platform.sctools.person;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.license.LmAdapter;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.um.account.LocalizedAccountException;
import java.util.List;
import org.junit.Test;
import org.systinet.uddi.account.struct.Property;
import org.systinet.uddi.account.struct.PropertyArrayList;
import org.systinet.uddi.account.struct.UserAccount;

public class PersonArtifactListenerTest extends HostTestSupport {

    private static PersonArtifact stored(PersonArtifact person) {
        return (PersonArtifact) repository.getArtifact(person.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES);
    }

    private static UserAccount account(String login) throws LocalizedAccountException {
        return AccountHelper.getAccount(login);
    }

    private static void setState(PersonArtifact person, String state) {
        repository.setProperty(person.get_uuid(), "accountState", state == null ? null : PersonHelper.getAccountState(state));
    }

    @Test
    public void createSetsStateAndCreatesAccountExceptForTheRegisteringOne() throws Exception {
        String login = unique("cr"), name = unique("Cris ");
        PersonArtifact person = (PersonArtifact) artifact("personArtifact", name, null);
        person.setLoginName(login);
        // Two emails are given; only the first becomes the account email.
        person.setEmailGroup(List.of(login + "@example.org", "second@example.org"));
        person = (PersonArtifact) repository.createArtifact(person, null);

        assertEquals("S1", stored(person).getAccountState().getVal());
        assertEquals(name, account(login).getFullName());
        assertEquals(login + "@example.org", account(login).getEmail());

        String registering = unique("reg");
        // The context carries, under user.account, an in-progress account with the same login as
        // the person created inside; no separate account is then made for that login.
        SecurityContextImpl ctx = new SecurityContextImpl(registering);
        UserAccount inProgress = new UserAccount();
        inProgress.setLoginName(registering);
        ctx.getContextProperties().put("user.account", inProgress);
        SecurityManagerImpl.instance().pushSecurityContext(ctx);
        try {
            createPerson(registering, registering);
        } finally {
            // Popped in finally so the registering context does not leak into other tests.
            SecurityManagerImpl.instance().popSecurityContext();
        }
        assertFalse(AccountHelper.exists(registering));
    }

    @Test
    public void updateBlocksAndUnblocksAccountAndCopiesDescription() throws Exception {
        String login = unique("up");
        PersonArtifact person = createPerson(login, login);
        UserAccount account = account(login);
        account.setPassword("secret");
        account.setPropertyArrayList(new PropertyArrayList(new Property(LmAdapter.LUS_PROPERTY, "1")));
        AccountHelper.saveAccount(account);

        // S3 blocks like S2, and also clears the password and the LUS property saved above and
        // copies the description.
        person.setAccountState(PersonHelper.getAccountState("S3"));
        person.setDescription("Retired");
        repository.updateArtifact(person);
        account = account(login);
        assertTrue(account.getBlocked());
        assertNull(account.getPassword());
        assertTrue(account.getPropertyArrayList().isEmpty());
        assertEquals("Retired", account.getDescription());

        // Going back to S1 unblocks the account.
        person.setAccountState(PersonHelper.getAccountState("S1"));
        repository.updateArtifact(person);
        assertFalse(account(login).getBlocked());
    }

    @Test
    public void setAccountStateBlocksKeepsDescriptionAndNullBecomesActive() throws Exception {
        String login = unique("sp");
        PersonArtifact person = (PersonArtifact) artifact("personArtifact", login, null);
        person.setLoginName(login);
        person.setDescription("Tester");
        person = (PersonArtifact) repository.createArtifact(person, null);
        // Setting the property alone blocks the account but keeps the description given at create.
        setState(person, "S2");
        assertTrue(account(login).getBlocked());
        assertEquals("Tester", account(login).getDescription());

        // Clearing the property stores S1 again and unblocks.
        setState(person, null);
        assertEquals("S1", stored(person).getAccountState().getVal());
        assertFalse(account(login).getBlocked());
    }

    @Test
    public void purgeByUuidsUnblocksAccountsOfPersonsOnly() throws Exception {
        String a = unique("pa"), b = unique("pb");
        PersonArtifact pa = createPerson(a, a), pb = createPerson(b, b);
        setState(pa, "S2");
        setState(pb, "S3");
        // The service uuid sits between the two persons; purge skips it and unblocks both
        // accounts, whether they were S2 or S3.
        Uuid service = repository.createArtifact(artifact("businessServiceArtifact", unique("svc"), null), null).get_uuid();

        repository.purgeArtifacts(List.of(pa.get_uuid(), service, pb.get_uuid()));
        assertFalse(account(a).getBlocked());
        assertFalse(account(b).getBlocked());
    }

    @Test
    public void personWithoutLoginGetsNoStateAndNoAccount() {
        // Without a login no state is written on create or on update.
        PersonArtifact person = createPerson(null, unique("Nobody "));
        assertNull(stored(person).getAccountState());
        person.setDescription("still nobody");
        repository.updateArtifact(person);
        assertNull(stored(person).getAccountState());
    }

    @Test
    public void accountCreationFailureSurfacesAsRepositoryException() {
        // An empty login cannot name an account, so neither a create nor an update can make one.
        PersonArtifact person = createPerson(null, unique("Empty "));
        // This person exists without a login, so the update path sees an empty login.
        person.setLoginName("");
        for (boolean create : new boolean[] {true, false}) {
            try {
                if (create) {
                    createPerson("", unique("Empty "));
                } else {
                    repository.updateArtifact(person);
                }
                // fail throws AssertionError, which the catch below does not take, so a missing
                // exception fails the test.
                fail();
            } catch (RepositoryException e) {
                // Both the create and the update wrap the account failure in a RepositoryException
                // whose cause is a SecurityAdapterException.
                assertTrue(e.getCause() instanceof SecurityAdapterException);
            }
        }
    }
}
