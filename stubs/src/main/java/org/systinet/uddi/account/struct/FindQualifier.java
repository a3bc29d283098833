/* Stand-in for the host: qualifiers of an account search. */
package org.systinet.uddi.account.struct;

public enum FindQualifier {
    caseInsensitiveMatch, approximateMatch, exactMatch, findByLoginName, sortByNameAsc, sortByNameDesc;

    public String getValue() {
        return name();
    }
}
