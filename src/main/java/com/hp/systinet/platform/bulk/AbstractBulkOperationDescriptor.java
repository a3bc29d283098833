/*
 * Gives bulk operation descriptors a shared ordering, equality and default visibility. Descriptors
 * sort by weight, then by label. Equals and hashCode use the same two values, so sorted and hashed
 * collections agree on which descriptors are the same.
 */
package com.hp.systinet.platform.bulk;

import java.util.Map;

@Deprecated
public abstract class AbstractBulkOperationDescriptor implements BulkOperationDescriptor
{

    /**
     * Lower weight sorts first, so weight 10 comes before 20. Two descriptors both weighted 10 are
     * ordered by their label strings.
     */
    public int compareTo(BulkOperationDescriptor o)
    {
        if (getWeight() < o.getWeight())
        {
            return -1;
        }
        else if (getWeight() > o.getWeight())
        {
            return 1;
        }
        else
        {
            return getLabel().compareTo(o.getLabel());
        }
    }


    public boolean equals(Object obj)
    {
        if (!(obj instanceof BulkOperationDescriptor))
        {
            return false;
        }
        return compareTo((BulkOperationDescriptor) obj) == 0;
    }

    @Override
    public int hashCode()
    {
        return 31 * getWeight() + getLabel().hashCode();
    }

    public boolean isApplicable(Map<Object, Object> request, Map<Object, Object> currentSession)
    {
        String collection = (String) currentSession.get("collection");
        // A missing collection allows the operation, and so does any collection except
        // taskResults.
        if (collection == null)
        {
            return true;
        }

        if ("taskResults".equals(collection))
        {
            return false;
        }
        return true;
    }

    public boolean displayForDeleted()
    {
        return false;
    }
}
