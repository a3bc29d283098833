/* Stand-in for the host: the generated person artifact type. */
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.List;

public class PersonArtifact extends ArtifactBase {
    public static final ArtifactDescriptor DESCRIPTOR = new ArtifactDescriptor("personArtifact", "name", "description",
            "loginName", "email", "phone", "address", "primaryGroup", "accountState");

    public PersonArtifact() {
        super(DESCRIPTOR);
    }

    public String getLoginName() {
        return getStringProperty("loginName");
    }

    public void setLoginName(String loginName) {
        setProperty("loginName", loginName);
    }

    public Category getAccountState() {
        return (Category) getProperty("accountState");
    }

    public void setAccountState(Category accountState) {
        setProperty("accountState", accountState);
    }

    public String getDescription() {
        return getStringProperty("description");
    }

    public void setDescription(String description) {
        setProperty("description", description);
    }

    public String getPrimaryGroup() {
        return getStringProperty("primaryGroup");
    }

    public void setPrimaryGroup(String primaryGroup) {
        setProperty("primaryGroup", primaryGroup);
    }

    @SuppressWarnings("unchecked")
    public List<String> getEmailGroup() {
        List<String> emails = (List<String>) getProperty("email");
        return emails == null ? new ArrayList<String>() : emails;
    }

    public void setEmailGroup(List<String> emails) {
        setProperty("email", emails);
    }

    public void setPhoneGroup(List<String> phones) {
        setProperty("phone", phones);
    }

    public Address getAddress() {
        return (Address) getProperty("address");
    }

    public void setAddress(Address address) {
        setProperty("address", address);
    }
}
