/* Stand-in for the host: the allowed categories of a checked taxonomy. */
package org.systinet.uddi.client.taxonomy.v3.struct;

public class Validation {
    private final CategoryArrayList categoryArrayList;

    public Validation(CategoryArrayList categoryArrayList) {
        this.categoryArrayList = categoryArrayList;
    }

    public CategoryArrayList getCategoryArrayList() {
        return categoryArrayList;
    }
}
