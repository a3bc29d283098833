/* Stand-in for the host: the categories of a taxonomy. */
package org.systinet.uddi.client.taxonomy.v3.struct;

import java.util.ArrayList;

public class CategoryArrayList extends ArrayList<Category> {
}
