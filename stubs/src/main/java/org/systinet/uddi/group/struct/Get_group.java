/* Stand-in for the host: a request for groups by name. */
package org.systinet.uddi.group.struct;

import org.systinet.uddi.client.base.StringArrayList;

public class Get_group {
    private StringArrayList nameArrayList;
    private Boolean brief;

    public void setNameArrayList(StringArrayList nameArrayList) { this.nameArrayList = nameArrayList; }
    public void setBrief(Boolean brief) { this.brief = brief; }
}
