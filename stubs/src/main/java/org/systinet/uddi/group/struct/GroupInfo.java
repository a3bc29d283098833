/* Stand-in for the host: the name, description and origin of a group. */
package org.systinet.uddi.group.struct;

import org.systinet.uddi.InvalidParameterException;

public class GroupInfo {
    private final String name;
    private String description;
    private boolean external;

    public GroupInfo(String name, String description) {
        if (name == null || name.isEmpty()) {
            throw new InvalidParameterException("Group name is empty");
        }
        this.name = name;
        this.description = description;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Boolean getExternal() { return external; }
    public void setExternal(boolean external) { this.external = external; }
}
