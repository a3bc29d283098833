/* Stand-in for the host: a list of groups. */
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

public class GroupInfoArrayList extends ArrayList<GroupInfo> {
    private static final long serialVersionUID = 1L;

    public GroupInfoArrayListIterator groupInfoArrayListIterator() {
        return new GroupInfoArrayListIterator(iterator());
    }
}
