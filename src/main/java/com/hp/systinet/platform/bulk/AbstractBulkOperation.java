package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Base of the bulk operations. An operation marked with Chunked is worked chunk by chunk and stops
 * between chunks once the result info is no longer running; any other works the whole selection
 * at once.
 */
public abstract class AbstractBulkOperation
{
    /**
     * Work to be done in one transaction.
     */
    public interface InTransaction
    {
        void make();
    }

    public void execute(final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        info.setTotalCount(settings.getUuidsSize());
        if (getClass().isAnnotationPresent(Chunked.class))
        {
            for (List<Uuid> list : new ChunkedList<List<Uuid>>(settings.getUuids()))
            {
                if (!info.isRunning())
                {
                    break;
                }
                operate(list, settings, info);
                info.incrementCurrentCount(list.size());
            }
        }
        else
        {
            operate(settings.getUuids(), settings, info);
            info.incrementCurrentCount(settings.getUuidsSize());
        }
        finishReport(info, settings);
    }

    /**
     * The host calls this on a worker thread; the work is the same as execute.
     */
    public void executeAsynchronously(final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        execute(settings, info);
    }

    /**
     * Hands on to the four-argument form with a fresh skipped set.
     */
    protected void operate(final List<Uuid> uuids, final BulkOperationSettings settings, final BulkOperationResultInfo info)
    {
        operate(uuids, settings, info, new HashSet<Uuid>());
    }

    /**
     * An operation overrides this form or the three-argument one.
     */
    protected void operate(final List<Uuid> uuids, final BulkOperationSettings settings, final BulkOperationResultInfo info, final Collection<Uuid> skipped)
    {
        throw new UnsupportedOperationException(getClass().getName() + " does not operate on a selection");
    }

    protected void inTransaction(InTransaction work)
    {
        work.make();
    }

    /**
     * A uuid with a fail info in the status is failed with its message, every other one is
     * successful. A null status records nothing.
     */
    protected void processResultStatus(BulkOperationResultInfo info, ResultStatus status, List<Uuid> uuids)
    {
        if (status == null)
        {
            return;
        }
        Map<Uuid, String> failures = new HashMap<Uuid, String>();
        for (FailInfo failInfo : status.getFailInfos())
        {
            failures.put(failInfo.getUuid(), failInfo.getFailMessage());
        }
        for (Uuid uuid : uuids)
        {
            if (failures.containsKey(uuid))
            {
                info.addFailed(uuid, failures.get(uuid));
            }
            else
            {
                info.addSuccessful(uuid);
            }
        }
    }

    protected void finishReport(BulkOperationResultInfo info, BulkOperationSettings settings)
    {
        info.setReportName(settings.getReportName());
        info.setRunning(false);
    }
}
