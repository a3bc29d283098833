/* Stand-in for the host: a list of account search qualifiers. */
package org.systinet.uddi.account.struct;

import java.util.ArrayList;

public class FindQualifierArrayList extends ArrayList<FindQualifier> {
    private static final long serialVersionUID = 1L;
}
