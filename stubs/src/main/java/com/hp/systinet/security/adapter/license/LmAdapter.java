/* Stand-in for the host: licence use of accounts, kept as an account property. */
package com.hp.systinet.security.adapter.license;

import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import org.systinet.uddi.account.struct.UserAccount;

public class LmAdapter {
    public static final String LUS_PROPERTY = "licenseUse";

    /** Drops the property from the given account and from the stored one. */
    public void removeLusProperty(UserAccount account) throws LocalizedAccountException {
        drop(account);
        AccountApi accountApi = (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
        UserAccount stored = accountApi.getUserAccount(account.getLoginName());
        if (drop(stored)) {
            accountApi.saveUserAccount(stored);
        }
    }

    private static boolean drop(UserAccount account) {
        return account.getPropertyArrayList() != null
                && account.getPropertyArrayList().removeIf(p -> LUS_PROPERTY.equals(p.getName()));
    }
}
