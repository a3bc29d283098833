/* Stand-in for the host: the identifier of an artifact. */
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;
import java.util.UUID;

public final class Uuid implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    public static Uuid generate() {
        return new Uuid(UUID.randomUUID().toString());
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
