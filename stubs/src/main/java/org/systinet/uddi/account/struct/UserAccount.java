/* Stand-in for the host: a user account. */
package org.systinet.uddi.account.struct;

import org.systinet.uddi.InvalidParameterException;

public class UserAccount {
    private String loginName, fullName, password, languageCode, email, description;
    private String phone, city, stateProvince, zip, country, address;
    private boolean blocked, external;
    private PropertyArrayList propertyArrayList;

    public UserAccount() {
    }

    protected UserAccount(UserAccount o) {
        loginName = o.loginName;
        fullName = o.fullName;
        password = o.password;
        languageCode = o.languageCode;
        email = o.email;
        description = o.description;
        phone = o.phone;
        city = o.city;
        stateProvince = o.stateProvince;
        zip = o.zip;
        country = o.country;
        address = o.address;
        blocked = o.blocked;
        external = o.external;
        if (o.propertyArrayList != null) {
            propertyArrayList = new PropertyArrayList(o.propertyArrayList.toArray(new Property[0]));
        }
    }

    /** A plain account with the same values and its own property list. */
    public UserAccount copy() {
        return new UserAccount(this);
    }

    public String getLoginName() { return loginName; }

    public void setLoginName(String loginName) {
        if (loginName == null || loginName.isEmpty()) {
            throw new InvalidParameterException("Login name is empty");
        }
        this.loginName = loginName;
    }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Boolean getBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
    public Boolean getExternal() { return external; }
    public void setExternal(boolean external) { this.external = external; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getStateProvince() { return stateProvince; }
    public void setStateProvince(String stateProvince) { this.stateProvince = stateProvince; }
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public PropertyArrayList getPropertyArrayList() { return propertyArrayList; }
    public void setPropertyArrayList(PropertyArrayList list) { this.propertyArrayList = list; }
}
