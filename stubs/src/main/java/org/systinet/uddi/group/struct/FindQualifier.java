/* Stand-in for the host: qualifiers of a group search. */
package org.systinet.uddi.group.struct;

public enum FindQualifier {
    sortByNameAsc(0), approximateMatch(1), sortByNameDesc(3);

    private final int discriminator;

    FindQualifier(int discriminator) {
        this.discriminator = discriminator;
    }

    public String getValue() {
        return name();
    }

    public int getDiscriminator() {
        return discriminator;
    }
}
