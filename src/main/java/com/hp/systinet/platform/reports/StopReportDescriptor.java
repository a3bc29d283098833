/*
 * Tells the bulk-operation framework how to offer stopping reports: a localized label, the
 * confirmation task path and a weight. The operation is offered only when the session's current
 * collection is task results.
 */
package com.hp.systinet.platform.reports;

import com.hp.systinet.platform.bulk.AbstractBulkOperationDescriptor;
import com.hp.systinet.platform.sctools.L10nSCTools;

import java.util.Map;

public class StopReportDescriptor extends AbstractBulkOperationDescriptor  {
    
    public String getLabel() {
        return new L10nSCTools("StopReport.descriptor").getString();
    }
    
    public String getTask() {
        return "/stopReportConfirmation";
    }
    
    public int getWeight() {
        return 1250;
    }
    
    @Override
    public boolean isApplicable(Map<Object, Object> request,
            Map<Object, Object> currentSession) {
        // A missing collection entry gives false. So does any collection other than "taskResults".
        final String collectionName = (String) currentSession.get("collection");
        if (collectionName == null) {
            return false;
        }
        if ("taskResults".equals(collectionName)) {
            return true;
        } else {
            return false;
        }
    }
    
}
