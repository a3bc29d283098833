/* Stand-in for the host: the boolean property type. */
package com.hp.systinet.repository.sdm.propertytypes;

public class BooleanProperty {
}
