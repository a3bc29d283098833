/*
 * Plain holder of the uuid selection and the report name; the selection starts as an empty list
 * and can be replaced by setUuids or widened by extendSelection.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.ArtifactTreeLister;

import java.util.ArrayList;
import java.util.List;

public class BulkOperationSettingsImpl implements BulkOperationSettings
{
    private List<Uuid> uuids = new ArrayList<Uuid>();

    private String reportName;

    public List<Uuid> getUuids()
    {
        return uuids;
    }

    public void setUuids(List<Uuid> uuids)
    {
        this.uuids = uuids;
    }

    public int getUuidsSize()
    {
        return uuids.size();
    }

    /**
     * Replaces the selection with the selection and everything it points to.
     */
    public void extendSelection(ArtifactTreeLister lister)
    {
        // Reassigns the field, so getUuids and getUuidsSize afterwards reflect the list the lister
        // returned, and the total count set by execute includes the added artifacts.
        uuids = lister.listTree(uuids);
    }

    public String getReportName()
    {
        return reportName;
    }

    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }
}
