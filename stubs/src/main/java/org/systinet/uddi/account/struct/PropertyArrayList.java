/* Stand-in for the host: a list of account properties. */
package org.systinet.uddi.account.struct;

import java.util.ArrayList;
import java.util.Arrays;

public class PropertyArrayList extends ArrayList<Property> {
    private static final long serialVersionUID = 1L;

    public PropertyArrayList(Property... properties) {
        super(Arrays.asList(properties));
    }
}
