/* Stand-in for the host: ready-made descriptors of virtual query properties. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.utils;

import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel.CustomizablePropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.Cardinality;

public class VirtualPropertyTemplates {
    public static CustomizablePropertyDescriptor createSimpleSingleProperty(String name, Class<?> type) {
        return new CustomizablePropertyDescriptor(name, type, Cardinality.SINGLE_OPTIONAL);
    }
}
