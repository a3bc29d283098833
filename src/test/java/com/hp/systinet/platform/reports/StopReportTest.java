/*
 * Runs the stop-report bulk operation on report artifacts linked to task artifacts and checks the
 * outcome for each uuid, then checks where its descriptor is offered and how descriptors sort.
 * Tasks are started and queried through the tool manager by their repository path, and reports are
 * saved with a closed flag and a "task" relation. stop builds the settings and a fresh result info
 * and runs the operation to completion. Expected messages come from the localization class, so the
 * assertions do not hard-code text.
 */
package com.hp.systinet.platform.reports;

import static org.junit.Assert.*;

import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.platform.bulk.AbstractBulkOperationDescriptor;
import com.hp.systinet.platform.bulk.BulkOperationDescriptor;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettingsImpl;
import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.tool.ToolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StopReportTest extends HostTestSupport {
    private static ArtifactBase task() {
        return repository.createArtifact(artifact("taskArtifact", unique("task"), null), null);
    }

    /**
     * The identifier resolver's path is the key by which the tool manager starts and queries tasks
     * here.
     */
    private static String path(ArtifactBase a) {
        return bean(IdentifierResolver.class).getArtifactPath(a.get_uuid());
    }

    /**
     * closed marks the report as no longer running; related, when given, becomes the target of the
     * "task" relation even if it is no task, which the taskless case uses.
     */
    private static Uuid report(boolean closed, ArtifactBase related) {
        ReportArtifact r = (ReportArtifact) artifact("reportArtifact", unique("report"), null);
        r.setClosed(closed);
        if (related != null) {
            relate(r, "task", related);
        }
        return repository.createArtifact(r, null).get_uuid();
    }

    private static BulkOperationResultInfo stop(Uuid... uuids) {
        BulkOperationSettingsImpl settings = new BulkOperationSettingsImpl();
        settings.setUuids(new ArrayList<Uuid>(Arrays.asList(uuids)));
        BulkOperationResultInfo info = new BulkOperationResultInfo();
        // Runs through execute, so the report name is set and the running flag cleared before the
        // info is returned.
        bean(StopReportOperation.class).execute(settings, info);
        return info;
    }

    private static String msg(String key) {
        return new L10nSCTools(key).getString();
    }

    @Test
    public void stopsRunningTasksAndFailsClosedAndTasklessReports() throws Exception {
        ArtifactBase running = task(), other = task();
        ToolManager.getInstance().startTask(path(running));
        ToolManager.getInstance().startTask(path(other));
        // Only stopped is an open report on a running task; closed fails as not running even
        // though its task keeps running, and taskless points to a test artifact instead of a task.
        Uuid stopped = report(false, running), closed = report(true, other);
        Uuid taskless = report(false, repository.createArtifact(artifact("testArtifact", unique("x"), null), null));
        BulkOperationResultInfo info = stop(stopped, closed, taskless);
        assertEquals(Arrays.asList(stopped), info.getSuccessful());
        assertFalse(ToolManager.getInstance().isRunning(path(running)));
        assertTrue(ToolManager.getInstance().isRunning(path(other)));
        assertEquals(msg("StopReport.notrunning"), info.getFailed().get(closed));
        assertEquals(msg("StopReport.notask"), info.getFailed().get(taskless));
    }

    @Test
    public void skipsNonReportsAndFailsUnknownUuidsAndToolErrors() {
        // Created but never started, so stopping it is expected to fail.
        ArtifactBase idle = task();
        Uuid report = report(false, idle), missing = Uuid.generate();
        // idle is selected itself and, being no report, is skipped; the report on idle fails with
        // a message holding idle's path, and the random uuid fails as unknown.
        BulkOperationResultInfo info = stop(idle.get_uuid(), report, missing);
        assertEquals(msg("StopReport.notareport"), info.getSkipped().get(idle.get_uuid()));
        assertTrue(info.getFailed().get(report).contains(path(idle)));
        assertTrue(info.getFailed().containsKey(missing));
        assertTrue(info.getSuccessful().isEmpty());
    }

    /**
     * Minimal descriptor with a fixed task path, label and weight, used to compare against the
     * stop descriptor.
     */
    private static BulkOperationDescriptor other(final int weight, final String label) {
        return new AbstractBulkOperationDescriptor() {
            public String getTask() {
                return "/other";
            }

            public String getLabel() {
                return label;
            }

            public int getWeight() {
                return weight;
            }
        };
    }

    @Test
    public void offeredOnlyOnTaskResultsOthersEverywhereElseSortedByWeightThenLabel() {
        StopReportDescriptor stop = bean(StopReportDescriptor.class);
        // sameWeight ties with stop on weight, so the label decides their order; light has weight
        // 1, which the assertions expect to sort first.
        BulkOperationDescriptor sameWeight = other(stop.getWeight(), "A"), light = other(1, "Z");
        // The second map's "collection" entry decides applicability: the stop descriptor only for
        // taskResults, the other descriptor for any other value, including no entry at all.
        Map<Object, Object> none = Collections.emptyMap(), tasks = Map.of("collection", "taskResults"),
                services = Map.of("collection", "businessServices");
        assertEquals(msg("StopReport.descriptor"), stop.getLabel());
        assertTrue(stop.isApplicable(none, tasks));
        assertFalse(stop.isApplicable(none, services) || stop.isApplicable(none, none));
        assertFalse(sameWeight.isApplicable(none, tasks));
        assertTrue(sameWeight.isApplicable(none, services) && sameWeight.isApplicable(none, none));
        List<BulkOperationDescriptor> sorted = new ArrayList<BulkOperationDescriptor>(Arrays.asList(stop, sameWeight, light));
        Collections.sort(sorted);
        // Lower weight comes first, then label: light leads, and sameWeight labelled "A" comes
        // before stop.
        assertSame(light, sorted.get(0));
        assertSame(sameWeight, sorted.get(1));
    }
}
