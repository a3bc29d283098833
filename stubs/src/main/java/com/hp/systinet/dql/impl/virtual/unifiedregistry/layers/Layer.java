/* Stand-in for the host: one layer of the query layer chain, offering its mediator. */
package com.hp.systinet.dql.impl.virtual.unifiedregistry.layers;

import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;

public interface Layer {
    DbMediatorVirtuallyEnhanced getDbMediatorVE();
}
