/*
 * Provides, as related data for a notification, every earlier version of the notified artifact
 * along the new branch, in the order found, and accepts any artifact. Spring injects the
 * versioning API through field autowiring.
 */
package com.hp.systinet.platform.pushnotification;

import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.pushnotification.api.MessageContext;
import com.hp.systinet.pushnotification.api.resolver.related.AbstractRelatedDataResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class VersionsRelatedDataResolver extends AbstractRelatedDataResolver<ArtifactBase> {
    @Autowired
    private VersioningApi versioningApi;

    public Collection<ArtifactBase> resolveRelatedData(MessageContext context) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        ArtifactBase artifact = (ArtifactBase)context.getDataObject();
        VersioningApi.VersionProperties vp = new VersioningApi.VersionProperties(VersioningApi.Branch.NEW);
        ArtifactBase pre = versioningApi.getPreviousVersion(artifact, vp, ArtifactPartSelector.ALL_PROPERTIES);
        // Each step asks for the predecessor of the version found last. The loop ends at the first
        // null, so an artifact with no predecessor yields an empty list.
        while (pre != null) {
            result.add(pre);
            pre = versioningApi.getPreviousVersion(pre, vp, ArtifactPartSelector.ALL_PROPERTIES);
        }
        return result;

    }

    public boolean accept(ArtifactBase data) {
        return true;
    }
}
