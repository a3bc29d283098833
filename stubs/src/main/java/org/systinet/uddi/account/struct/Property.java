/* Stand-in for the host: a name/value property of an account. */
package org.systinet.uddi.account.struct;

import java.util.Objects;
import org.systinet.uddi.InvalidParameterException;

public class Property {
    private final String name;
    private final String value;

    public Property(String name, String value) {
        if (name == null) {
            throw new InvalidParameterException("Property name is null");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }

    public boolean equals(Object o) {
        return o instanceof Property && name.equals(((Property) o).name) && Objects.equals(value, ((Property) o).value);
    }

    public int hashCode() {
        return Objects.hash(name, value);
    }
}
