/* Stand-in for the host: the core account API, handing on to the AccountApi bean. */
package com.systinet.uddi.account;

import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.uddi.account.struct.UserAccountExt;
import org.systinet.uddi.account.struct.UserAccount;

public class AccountCoreApiImpl {
    private static final AccountCoreApiImpl INSTANCE = new AccountCoreApiImpl();

    public static AccountCoreApiImpl getApiInstance() {
        return INSTANCE;
    }

    /** Stores a local copy of the external account, flagged external when it is new. */
    public UserAccount createExternalUserAccount(UserAccountExt account) throws LocalizedAccountException {
        UserAccount local = account.copy();
        local.setExternal(true);
        return accountApi().saveUserAccount(local);
    }

    /** Saves the account; the update flag and the acting login are not checked here. */
    public UserAccount saveUserAccount(UserAccount account, boolean update, String loginName) throws LocalizedAccountException {
        return accountApi().saveUserAccount(account);
    }

    private static AccountApi accountApi() {
        return (AccountApi) BeanFactoryHelper.getBean(AccountApi.class);
    }
}
