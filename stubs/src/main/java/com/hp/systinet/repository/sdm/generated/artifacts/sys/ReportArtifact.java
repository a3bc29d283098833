/* Stand-in for the host: the generated report artifact type; a report relates to the task that makes it. */
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

public class ReportArtifact extends ArtifactBase {
    public ReportArtifact() {
        super(new ArtifactDescriptor("reportArtifact", "name", "description", "closed"));
    }

    public boolean isClosed() {
        return Boolean.TRUE.equals(getProperty("closed"));
    }

    public void setClosed(boolean closed) {
        setProperty("closed", closed);
    }
}
