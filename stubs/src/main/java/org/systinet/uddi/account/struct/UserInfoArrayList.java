/* Stand-in for the host: a list of users. */
package org.systinet.uddi.account.struct;

import java.util.ArrayList;
import java.util.Arrays;

public class UserInfoArrayList extends ArrayList<UserInfo> {
    private static final long serialVersionUID = 1L;

    public UserInfoArrayList(UserInfo... users) {
        super(Arrays.asList(users));
    }
}
