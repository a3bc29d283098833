/* Stand-in for the host: a taxonomy identified by its tModel key. */
package org.systinet.uddi.client.taxonomy.v3.struct;

public class Taxonomy {
    private final String tModelKey;
    private final Validation validation;

    public Taxonomy(String tModelKey, Validation validation) {
        this.tModelKey = tModelKey;
        this.validation = validation;
    }

    public String getTModelKey() {
        return tModelKey;
    }

    public Validation getValidation() {
        return validation;
    }
}
