/* Stand-in for the host: the server's text settings. */
package com.systinet.configuration;

import java.util.HashMap;
import java.util.Map;

public class ConfigHelper {
    private Map<String, String> properties = new HashMap<String, String>();

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getTextProperty(String name) {
        return properties.get(name);
    }
}
