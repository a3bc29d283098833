/*
 * Covers PersonHelper: reading and rewriting person meta as DOM, SQL lookups by login and path,
 * finding, blocking and creating person artifacts, the account state taxonomy, the rules for
 * picking one person from loose matches, and building an address from an account. The helpers
 * shorten setup: person stores an artifact with one email, find calls the four-argument lookup
 * with all properties, and create builds an account with a unique login plus zip, address and
 * country, in that argument order, before making its person.
 */
package com.hp.systinet.platform.sctools.person;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.systinet.platform.utils.XMLUtils;
import java.util.List;
import org.junit.Test;
import org.systinet.uddi.account.struct.UserAccount;
import org.w3c.dom.Document;

public class PersonHelperTest extends HostTestSupport {

    private static PersonArtifact person(String login, String name, String email) {
        PersonArtifact p = (PersonArtifact) artifact("personArtifact", name, null);
        p.setLoginName(login);
        p.setEmailGroup(List.of(email));
        return (PersonArtifact) repository.createArtifact(p, null);
    }

    private static PersonArtifact find(String login, String name, String email) {
        return PersonHelper.getPersonArtifact(login, name, email, ArtifactPartSelector.ALL_PROPERTIES);
    }

    private static PersonArtifact create(String... fields) {
        UserAccount a = new UserAccount();
        a.setLoginName(unique("adr"));
        a.setZip(fields[0]);
        a.setAddress(fields[1]);
        a.setCountry(fields[2]);
        return PersonHelper.createPersonArtifact(a);
    }

    @Test
    public void metaIsReadAndRewritten() throws Exception {
        StringBuilder xml = new StringBuilder("<r:meta");
        PersonHelper.NAMESPACES_MAP.forEach((k, v) -> xml.append(" xmlns:" + k + "='" + v + "'"));
        // The meta declares every prefix from NAMESPACES_MAP, so the getters can resolve the p, g,
        // a and r prefixes.
        Document doc = XMLUtils.parse(xml + "><r:extensions><r:descriptor><a:personArtifact>"
                + "<p:loginName>jdoe</p:loginName><p:names><p:name>John Doe</p:name></p:names>"
                + "<p:emails><p:email>j@x.org</p:email></p:emails><p:primaryGroup>grp/1</p:primaryGroup>"
                + "<p:accountState name='Active' value='S1'/><g:descriptionGroup><p:description>Hi</p:description>"
                + "</g:descriptionGroup></a:personArtifact></r:descriptor></r:extensions></r:meta>");
        assertEquals("jdoe", PersonHelper.getLoginName(doc));
        assertArrayEquals(new String[] {"John Doe"}, PersonHelper.getFullNames(doc));
        assertArrayEquals(new String[] {"j@x.org"}, PersonHelper.getEmails(doc));
        assertEquals("grp/1", PersonHelper.getPrimaryGroup(doc));
        assertEquals("S1", PersonHelper.getAccountState(doc));
        assertEquals("Hi", PersonHelper.getDescription(doc));

        // Setting replaces the primary group, null removes it, and setting again after removal
        // adds it back.
        PersonHelper.setPrimaryGroup(doc, "grp/2");
        assertEquals("grp/2", PersonHelper.getPrimaryGroup(doc));
        PersonHelper.setPrimaryGroup(doc, null);
        assertNull(PersonHelper.getPrimaryGroup(doc));
        PersonHelper.setPrimaryGroup(doc, "grp/3");
        assertEquals("grp/3", PersonHelper.getPrimaryGroup(doc));

        PersonHelper.setAccountState(doc, "S2");
        assertEquals("S2", PersonHelper.getAccountState(doc));
        // S2 also sets the name attribute to Disabled, and only one accountState element remains,
        // so setting replaces rather than appends.
        assertEquals("Disabled", PersonHelper.xPathNodeOnDD(doc, "//p:accountState").getAttribute("name"));
        assertEquals(1, doc.getElementsByTagNameNS(PersonHelper.NAMESPACES_MAP.get("p"), "accountState").getLength());
        // Each round first sets S3, then removes it with a code outside the taxonomy, null or an
        // empty string; all three leave no state.
        for (String removing : new String[] {"S9", null, ""}) {
            PersonHelper.setAccountState(doc, "S3");
            PersonHelper.setAccountState(doc, removing);
            assertNull(PersonHelper.getAccountState(doc));
        }
    }

    @Test
    public void sqlLookupsFindTheStoredPersons() throws Exception {
        // The login and name contain an apostrophe, so the SQL lookups must accept quotes in
        // values.
        String login = unique("o'sql");
        PersonArtifact p = createPerson(login, "O'Brien " + login);
        assertEquals("O'Brien " + login, PersonHelper.getName(login));
        assertEquals(login, PersonHelper.getLoginName(p.get_path()));
        assertNull(PersonHelper.getName(unique("none")));
        // An unknown login, or a path with an extra quote, gives null rather than an error.
        assertNull(PersonHelper.getLoginName(p.get_path() + "'x"));
    }

    @Test
    public void personIsFoundBlockedAndCreated() throws Exception {
        String login = unique("jdoe");
        PersonArtifact p = createPerson(login, "John");
        assertEquals(p.get_uuid(), PersonHelper.getPersonArtifact(login).get_uuid());
        assertFalse(PersonHelper.isAccountBlocked(login));
        PersonHelper.setAccountBlocked(login, true);
        assertTrue(PersonHelper.isAccountBlocked(login));
        // Blocking a login with no person does not throw, and an unknown login reads as not
        // blocked.
        PersonHelper.setAccountBlocked(unique("none"), true);
        assertFalse(PersonHelper.isAccountBlocked(unique("none")));

        UserAccount a = new UserAccount();
        a.setLoginName(unique("acc"));
        a.setFullName("Ann");
        a.setEmail("ann@x.org");
        a.setDescription("Desc");
        // The created person gets owner1 as owner, the name, email and description from the
        // account, state S1 named Active, and no address since the account has none.
        PersonArtifact created = PersonHelper.createPersonArtifact(a, "owner1");
        PersonArtifact stored = PersonHelper.getPersonArtifact(a.getLoginName());
        assertEquals(created.get_uuid(), stored.get_uuid());
        assertEquals("owner1", stored.get_owner());
        assertEquals("Ann", stored.getStringProperty("name"));
        assertEquals(List.of("ann@x.org"), stored.getEmailGroup());
        assertEquals("Desc", stored.getDescription());
        assertEquals("Active", stored.getAccountState().getName());
        assertEquals("S1", stored.getAccountState().getVal());
        assertNull(stored.getAddress());

        // S3 maps to Retired; S4 is not in the taxonomy and throws a RuntimeException with the
        // message below.
        assertEquals("Retired", PersonHelper.getAccountState("S3").getName());
        try {
            PersonHelper.getAccountState("S4");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Account state S4 is not in the account states taxonomy.", e.getMessage());
        }
    }

    @Test
    public void ambiguousMatchesFollowTheRules() {
        String n = unique("nm"), e = unique("em") + "@x.org", login = unique("dup");
        // a and b share email e, b and c share name n+b, and c alone has email c+e.
        PersonArtifact a = person(null, n + "a", e), b = person(null, n + "b", e), c = person(null, n + "b", "c" + e);
        // With no login match, name and email together pick b, the only person matching both, even
        // in upper case.
        assertEquals(b.get_uuid(), find(unique("none"), n.toUpperCase() + "b", e.toUpperCase()).get_uuid());
        assertEquals(c.get_uuid(), find(null, null, "c" + e).get_uuid());
        person(null, n + "d", "d" + e);
        person(null, n + "d", "d" + e);
        // Two persons with the same name and email give null instead of picking one.
        assertNull(find(unique("none"), n + "d", "d" + e));

        PersonArtifact newest = createPerson(login, "x"), oldest = createPerson(login, "y");
        // Updating newest makes it the later-changed of the two persons sharing the login; the
        // other one is then returned for that login.
        PersonHelper.updatePersonArtifact(newest);
        // Name and email are ambiguous here, so the shared login decides.
        assertEquals(oldest.get_uuid(), find(login, n + "d", "d" + e).get_uuid());
        assertEquals(oldest.get_uuid(), PersonHelper.getPersonArtifact(login).get_uuid());
        // A name that matches one person picks a even though the login matches two others.
        assertEquals(a.get_uuid(), find(login, n + "a", null).get_uuid());
    }

    @Test
    public void addressIsFilledFromTheAccount() {
        // With only a zip, the country is one space and the single line has use type Recipient and
        // a value starting with the login prefix adr.
        Address zip = create("12345", null, null).getAddress();
        assertEquals(" ", zip.getCountry());
        Address.AddressLine line = zip.getAddressLines().iterator().next();
        assertEquals(1, zip.getAddressLines().size());
        assertEquals("Recipient", line.getUseType());
        assertTrue(line.getValue().startsWith("adr"));

        // With a street address the single line is of type Street and the country is copied.
        Address street = create(null, "Main St 1", "CZ").getAddress();
        assertEquals("CZ", street.getCountry());
        line = street.getAddressLines().iterator().next();
        assertEquals(1, street.getAddressLines().size());
        assertEquals("Street", line.getUseType());
        assertEquals("Main St 1", line.getValue());
    }
}
