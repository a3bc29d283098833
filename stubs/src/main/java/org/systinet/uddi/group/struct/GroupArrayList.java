/* Stand-in for the host: a list of groups with members. */
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

public class GroupArrayList extends ArrayList<Group> {
    private static final long serialVersionUID = 1L;
}
