/* Stand-in for the host: the query model a layer edits, its properties and property groups. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.model;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import java.util.ArrayList;
import java.util.List;

public class CustomizableModel {
    public List<CustomizablePropertyDescriptor> properties = new ArrayList<CustomizablePropertyDescriptor>();
    public List<CustomizablePropertyGroupDescriptor> propertyGroups = new ArrayList<CustomizablePropertyGroupDescriptor>();

    public static class CustomizablePropertyDescriptor {
        public final String name;
        public final Class<?> type;
        public final Cardinality cardinality;

        public CustomizablePropertyDescriptor(String name, Class<?> type, Cardinality cardinality) {
            this.name = name;
            this.type = type;
            this.cardinality = cardinality;
        }
    }

    public static class CustomizablePropertyGroupDescriptor {
        public String groupName;
        public List<Pair<String, Cardinality>> myProperties = new ArrayList<Pair<String, Cardinality>>();

        public CustomizablePropertyGroupDescriptor(String groupName) {
            this.groupName = groupName;
        }
    }
}
