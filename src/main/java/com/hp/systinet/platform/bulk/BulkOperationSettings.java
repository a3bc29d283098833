package com.hp.systinet.platform.bulk;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.ArtifactTreeLister;

import java.util.List;

/**
 * The selection a bulk operation works on, and the title of its report.
 */
public interface BulkOperationSettings
{
    List<Uuid> getUuids();

    int getUuidsSize();

    void extendSelection(ArtifactTreeLister lister);

    String getReportName();
}
