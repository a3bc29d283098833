/* Stand-in for the host: the property group of versionable artifact types. */
package com.hp.systinet.repository.sdm.generated.propertygroups;

public interface VersionPropertiesGroup {
    String getVersion();
}
