/* Stand-in for the host: a list of strings. */
package org.systinet.uddi.client.base;

import java.util.ArrayList;
import java.util.Arrays;

public class StringArrayList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public StringArrayList(String... values) {
        super(Arrays.asList(values));
    }
}
