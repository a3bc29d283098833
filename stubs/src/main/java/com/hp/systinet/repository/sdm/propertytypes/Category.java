/* Stand-in for the host: a category property, a taxonomy value with its name. */
package com.hp.systinet.repository.sdm.propertytypes;

public class Category {
    private final String taxonomyUri;
    private final String name;
    private final String val;

    public Category(String taxonomyUri, String name, String val) {
        this.taxonomyUri = taxonomyUri;
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
