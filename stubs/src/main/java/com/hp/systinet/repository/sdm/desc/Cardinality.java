/* Stand-in for the host: how many values a property holds and whether one is required. */
package com.hp.systinet.repository.sdm.desc;

public enum Cardinality {
    SINGLE_OPTIONAL, SINGLE_REQUIRED, MULTIPLE_OPTIONAL, MULTIPLE_REQUIRED
}
