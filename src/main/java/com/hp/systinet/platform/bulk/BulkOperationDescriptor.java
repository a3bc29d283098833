/*
 * Describes a bulk operation for display: its task, label, weight and when it applies. Descriptors
 * are comparable.
 */
package com.hp.systinet.platform.bulk;

import java.util.Map;

public interface BulkOperationDescriptor extends Comparable<BulkOperationDescriptor>
{
    String getTask();

    String getLabel();

    boolean isApplicable(Map<Object, Object> request, Map<Object, Object> currentSession);

    boolean displayForDeleted();

    int getWeight();
}
