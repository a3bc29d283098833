/* Stand-in for the host: an iterator over a list of groups. */
package org.systinet.uddi.group.struct;

import java.util.Iterator;

public class GroupInfoArrayListIterator {
    private final Iterator<GroupInfo> iterator;

    public GroupInfoArrayListIterator(Iterator<GroupInfo> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() { return iterator.hasNext(); }
    public GroupInfo next() { return iterator.next(); }
}
