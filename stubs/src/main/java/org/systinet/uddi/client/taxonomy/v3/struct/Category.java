/* Stand-in for the host: one category of a taxonomy (key value and display name). */
package org.systinet.uddi.client.taxonomy.v3.struct;

public class Category {
    private final String keyValue;
    private final String keyName;

    public Category(String keyValue, String keyName) {
        this.keyValue = keyValue;
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getKeyName() {
        return keyName;
    }
}
