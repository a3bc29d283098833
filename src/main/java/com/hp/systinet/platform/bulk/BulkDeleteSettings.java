/*
 * Holds the two delete options read by BulkDelete. Purge chooses purging over deleting, and
 * referenced lets artifacts referenced from outside the selection be deleted too.
 */
package com.hp.systinet.platform.bulk;

import com.systinet.platform.utils.BundleHelper;

public class BulkDeleteSettings extends BulkOperationSettingsImpl
{
    private boolean purge;
    private boolean referenced;

    public boolean isPurge()
    {
        return purge;
    }

    public void setPurge(boolean purge)
    {
        this.purge = purge;
    }

    public boolean isReferenced()
    {
        return referenced;
    }

    public void setReferenced(boolean referenced)
    {
        this.referenced = referenced;
    }

    /**
     * Chooses the purge or delete message key and passes the selection size as its argument.
     */
    public String getReportName()
    {
        if (purge)
            return BundleHelper.getString("purge_result", "com.hp.systinet.platform.ui.bulk.BulkComponentsMessages", new Object[]{getUuidsSize()});
        else
            return BundleHelper.getString("delete_result", "com.hp.systinet.platform.ui.bulk.BulkComponentsMessages", new Object[]{getUuidsSize()});
    }
}
