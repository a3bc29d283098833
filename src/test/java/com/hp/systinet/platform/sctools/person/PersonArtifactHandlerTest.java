/*
 * Drives adds, updates and removals of person meta through the admin session's contactArtifacts
 * collection and checks both the account state stored in the artifact XML and the user account
 * kept with it. meta builds the r:meta XML with every prefix from PersonHelper.NAMESPACES_MAP
 * declared, and state reloads a stored item as a DOM document to read its account state.
 */
package com.hp.systinet.platform.sctools.person;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.sctools.account.AccountHelper;
import com.hp.systinet.security.adapter.license.LmAdapter;
import com.systinet.platform.Collection;
import com.systinet.platform.Meta;
import com.systinet.platform.security.SecurityManager;
import com.systinet.platform.utils.XMLUtils;
import org.junit.Test;
import org.systinet.uddi.account.struct.Property;
import org.systinet.uddi.account.struct.PropertyArrayList;
import org.systinet.uddi.account.struct.UserAccount;
import org.w3c.dom.Document;

public class PersonArtifactHandlerTest extends HostTestSupport {

    private static Collection contacts() {
        return SecurityManager.getAdminSession().getCollection("contactArtifacts");
    }

    private static Meta meta(String type, String login, String name, String email, String state, String description) {
        StringBuilder xml = new StringBuilder("<r:meta");
        PersonHelper.NAMESPACES_MAP.forEach((p, ns) -> xml.append(" xmlns:").append(p).append("='").append(ns).append("'"));
        xml.append("><r:extensions><r:descriptor><a:").append(type).append("><p:loginName>").append(login)
                .append("</p:loginName><g:nameGroup><p:name>").append(name).append("</p:name></g:nameGroup>");
        // Email, state and description are written only when given, so tests can see the defaults
        // chosen for missing values.
        if (email != null) xml.append("<g:emailGroup><p:email>").append(email).append("</p:email></g:emailGroup>");
        if (state != null) xml.append("<p:accountState value='").append(state).append("'/>");
        if (description != null) xml.append("<g:descriptionGroup><p:description>").append(description).append("</p:description></g:descriptionGroup>");
        return new Meta(xml.append("</a:").append(type).append("></r:descriptor></r:extensions></r:meta>").toString());
    }

    private static String state(String path) {
        Document doc = XMLUtils.newDocument();
        doc.appendChild(contacts().get(path).toXml(doc));
        return PersonHelper.getAccountState(doc);
    }

    @Test
    public void addUpdatePurgeKeepAccountInStep() throws Exception {
        String login = unique("ch"), path = unique("contacts/ch");
        contacts().add(path, meta("personArtifact", login, "Chris Hand", login + "@example.org", null, null));
        // A person added without a state is stored as S1, and its account takes the name and email
        // from the meta.
        assertEquals("S1", state(path));
        UserAccount account = AccountHelper.getAccount(login);
        assertEquals("Chris Hand", account.getFullName());
        assertEquals(login + "@example.org", account.getEmail());
        // A password and the LUS property are set here so the update to S2 can be shown to clear
        // them.
        account.setPassword("secret");
        account.setPropertyArrayList(new PropertyArrayList(new Property(LmAdapter.LUS_PROPERTY, "1")));
        AccountHelper.saveAccount(account);

        // The update sets S2 and a description but no email; the account becomes blocked, loses
        // password and properties and copies the description.
        contacts().update(path, meta("personArtifact", login, "Chris Hand", null, "S2", "Gone"));
        account = AccountHelper.getAccount(login);
        assertTrue(account.getBlocked());
        assertNull(account.getPassword());
        assertTrue(account.getPropertyArrayList().isEmpty());
        assertEquals("Gone", account.getDescription());

        // Removing with true unblocks the account; removing with false below leaves it blocked.
        contacts().remove(path, true);
        assertFalse(AccountHelper.getAccount(login).getBlocked());
    }

    @Test
    public void nonPersonMetaIsIgnored() throws Exception {
        String login = unique("np"), path = unique("contacts/np");
        // A non-person type gets no state written and, even after an update to S2, no account.
        contacts().add(path, meta("businessServiceArtifact", login, login, null, null, null));
        assertNull(state(path));
        contacts().update(path, meta("businessServiceArtifact", login, login, null, "S2", null));
        assertFalse(AccountHelper.exists(login));
    }

    @Test
    public void blockedAccountDefaultsToS2AndPlainRemoveKeepsIt() throws Exception {
        String login = unique("pr");
        String path = createPerson(login, login).get_path();
        // The account is blocked before the meta is added, so the missing state defaults to S2
        // instead of S1.
        PersonHelper.setAccountBlocked(login, true);

        contacts().add(path, meta("personArtifact", login, login, null, null, null));
        assertEquals("S2", state(path));
        contacts().remove(path, false);
        assertTrue(AccountHelper.getAccount(login).getBlocked());
    }
}
