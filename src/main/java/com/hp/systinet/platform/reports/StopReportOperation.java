/*
 * Stops the tasks behind a batch of report artifacts and records one outcome per UUID in the
 * result info. Artifacts are first loaded by UUID with their relations and "closed" part. Lookup
 * failures are copied over as failures. Each found artifact is then checked to be an open
 * ReportArtifact. Its task is located through its relations and stopped via ToolManager. The proxy
 * and resolver setters must be called before operate runs.
 */
package com.hp.systinet.platform.reports;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolManager;

import java.util.List;

@Chunked
public class StopReportOperation extends AbstractBulkOperation {
    
    private RepositoryProxy proxy;

    private IdentifierResolver resolver;
    
    @Override
    protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo resultInfo) {
        // Relations are needed to find the task, and the "closed" part is needed for the isClosed
        // check. Both are merged into one selector so a single repository call suffices.
        RepositoryProxy.ResultHandler result = proxy.findArtifacts(uuids, ArtifactPartSelector.RELATIONS.merge(new ArtifactPartSelector("closed")), "reportArtifact");
                
        for (FailInfo info: result.getFailInfos()) {
            resultInfo.addFailed(info.getUuid(), info.getFailMessage());
        }
        
        List<ArtifactBase> reportArtifacts = result.getFoundArtifacts();
        
        // These messages are resolved once per chunk rather than once per artifact.
        final String notareport = new L10nSCTools("StopReport.notareport").getString();
        final String notrunning = new L10nSCTools("StopReport.notrunning").getString();
        final String notask = new L10nSCTools("StopReport.notask").getString();        
        
        for (ArtifactBase aReportArtifact: reportArtifacts) {
            // A UUID that resolves to some other artifact type is recorded as skipped, not failed.
            if (! (aReportArtifact instanceof ReportArtifact)) {
                resultInfo.addSkipped(aReportArtifact.get_uuid(), notareport);
                continue;
            }
            ReportArtifact reportArtifact = (ReportArtifact) aReportArtifact;
            
            // A closed report has no running task, so it is counted as a failure with the "not
            // running" message.
            if (reportArtifact.isClosed()) {
                resultInfo.addFailed(aReportArtifact.get_uuid(), notrunning);
                continue;
            }

            
            List<Relation> relations = reportArtifact.getRelations();
            String taskPath = null;
            // Only the first relation targeting a "taskArtifact" is used, thanks to the break. A
            // ToolException from stopping the task becomes a failure carrying the exception's
            // localized text.
            for (Relation aRelation: relations) {
                if (aRelation.getTargetSdmName().equals("taskArtifact")) {
                    taskPath = resolver.getArtifactPath(aRelation.getTargetId());
                    try {
                        ToolManager.getInstance().stopTask(taskPath);     
                        resultInfo.addSuccessful(aReportArtifact.get_uuid());
                    } catch (ToolException te) {
                        resultInfo.addFailed(aReportArtifact.get_uuid(), te.getLocalizedMessage());
                    }
                    break;
                }
            }
            // Still null here means no task relation was found, or the resolver returned no path.
            if (taskPath == null) {
                resultInfo.addFailed(aReportArtifact.get_uuid(), notask);    
            }
        }
    }

    public void setResolver(IdentifierResolver resolver) {
        this.resolver = resolver;
    }

    public void setProxy(RepositoryProxy proxy) {
        this.proxy = proxy;
    }

    
}
