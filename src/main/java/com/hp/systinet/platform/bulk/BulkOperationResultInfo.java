/*
 * Holds the progress counters, the artifact list and the per-uuid outcome of one bulk run.
 * AbstractBulkOperation.execute sets the total from the selection size, adds to the current count
 * after each chunk or after the whole selection, and finishReport sets the report name and clears
 * the running flag. Operations file each uuid as successful, failed or skipped, with a message for
 * the last two. Only the running flag is volatile, so a clear made on another thread is seen by
 * the loop that checks it between chunks; the counters and collections have no locking.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress and outcome of a bulk operation. The host clears the running flag to stop it between
 * chunks.
 */
public class BulkOperationResultInfo
{
    private int totalCount;

    private int currentCount;

    /**
     * Starts true so a chunked execute works at least its first chunk; once it is false, execute
     * breaks before the next chunk.
     */
    private volatile boolean running = true;

    private List<ArtifactBase> artifacts = new ArrayList<ArtifactBase>();

    /**
     * A list, so a uuid added twice appears twice, whereas failed and skipped are keyed maps that
     * keep first insertion order and take the latest message for a repeated uuid.
     */
    private final List<Uuid> successful = new ArrayList<Uuid>();

    private final Map<Uuid, String> failed = new LinkedHashMap<Uuid, String>();

    private final Map<Uuid, String> skipped = new LinkedHashMap<Uuid, String>();

    private String reportName;

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getCurrentCount()
    {
        return currentCount;
    }

    /**
     * Adds rather than sets: 51 uuids in chunks of 50 give 50 after the first chunk, then 51.
     */
    public void incrementCurrentCount(int count)
    {
        currentCount += count;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public List<ArtifactBase> getArtifacts()
    {
        return artifacts;
    }

    public void setArtifacts(List<ArtifactBase> artifacts)
    {
        this.artifacts = artifacts;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the recorded outcome.
     */
    public List<Uuid> getSuccessful()
    {
        return successful;
    }

    public void addSuccessful(Uuid uuid)
    {
        successful.add(uuid);
    }

    public Map<Uuid, String> getFailed()
    {
        return failed;
    }

    public void addFailed(Uuid uuid, String message)
    {
        failed.put(uuid, message);
    }

    public Map<Uuid, String> getSkipped()
    {
        return skipped;
    }

    public void addSkipped(Uuid uuid, String message)
    {
        skipped.put(uuid, message);
    }

    public void addSkipped(Collection<Uuid> uuids, String message)
    {
        for (Uuid uuid : uuids)
        {
            addSkipped(uuid, message);
        }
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
