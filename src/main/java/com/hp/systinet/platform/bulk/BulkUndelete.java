/*
 * Undeletes the uuids it is given, one transaction per call to operate, and hands the repository
 * status to processResultStatus for reporting. The class is marked @Chunked.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.List;

@Chunked
public class BulkUndelete extends AbstractBulkOperation
{
    private RepositoryService repository;

    @Override
    protected void operate(final List<Uuid> uuids, final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        inTransaction(new InTransaction()
        {
            public void make()
            {
                // The status is processed inside the same transaction as the undelete, together
                // with the uuid list it refers to.
                ResultStatus rs = repository.undeleteArtifacts(uuids);
                processResultStatus(info, rs, uuids);
            }
        });
    }

    public void setRepository(RepositoryService repository)
    {
        this.repository = repository;
    }

    public RepositoryService getRepository()
    {
        return repository;
    }
}
