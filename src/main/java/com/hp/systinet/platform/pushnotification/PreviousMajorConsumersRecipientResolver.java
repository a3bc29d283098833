/*
 * Collects mail recipients for every earlier version of an artifact on the new branch by asking a
 * wrapped resolver about each version in turn. The artifact itself is never passed to the wrapped
 * resolver, only its predecessors are. Acceptance is delegated to the same wrapped resolver.
 */
package com.hp.systinet.platform.pushnotification;

import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.pushnotification.api.resolver.recipient.AbstractRecipientResolver;
import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;
import com.hp.systinet.pushnotification.api.resolver.recipient.RecipientResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.HashSet;
import java.util.Set;

public class PreviousMajorConsumersRecipientResolver extends AbstractRecipientResolver<ArtifactBase> {
    private RecipientResolver<ArtifactBase> cmResolver;
    private VersioningApi versioningApi;

    public Set<MailRecipient<ArtifactBase>> resolveRecipients(ArtifactBase artifact) {
        // A set, so recipients returned for several versions are merged according to their equals.
        Set<MailRecipient<ArtifactBase>> addresses = new HashSet<MailRecipient<ArtifactBase>>();
	    VersioningApi.VersionProperties vp = new VersioningApi.VersionProperties(VersioningApi.Branch.NEW);   
        ArtifactBase pre = versioningApi.getPreviousVersion(artifact, vp, ArtifactPartSelector.ALL_PROPERTIES);
        // The walk goes back one version at a time and ends when no previous version is returned.
        // With no predecessor, the result is empty.
        while (pre != null) {
            addresses.addAll(cmResolver.resolveRecipients(pre));
            pre = versioningApi.getPreviousVersion(pre, vp, ArtifactPartSelector.ALL_PROPERTIES);
        }
        return addresses;
    }

    public boolean accept(ArtifactBase data) {
        return cmResolver.accept(data);
    }

    public void setCmResolver(RecipientResolver<ArtifactBase> cmResolver) {
        this.cmResolver = cmResolver;
    }

    public void setVersioningApi(VersioningApi versioningApi) {
        this.versioningApi = versioningApi;
    }
}
