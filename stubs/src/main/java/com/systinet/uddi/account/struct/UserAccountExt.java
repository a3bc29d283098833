/* Stand-in for the host: an account read from an external user store (LDAP). */
package com.systinet.uddi.account.struct;

import org.systinet.uddi.account.struct.UserAccount;

public class UserAccountExt extends UserAccount {
    private String ldapDn;
    private boolean duplicatedAccount;

    public String getLdapDn() { return ldapDn; }
    public void setLdapDn(String ldapDn) { this.ldapDn = ldapDn; }
    public boolean isDuplicatedAccount() { return duplicatedAccount; }
    public void setDuplicatedAccount(boolean duplicatedAccount) { this.duplicatedAccount = duplicatedAccount; }
}
