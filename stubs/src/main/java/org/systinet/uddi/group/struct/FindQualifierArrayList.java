/* Stand-in for the host: a list of group search qualifiers. */
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

public class FindQualifierArrayList extends ArrayList<FindQualifier> {
    private static final long serialVersionUID = 1L;
}
