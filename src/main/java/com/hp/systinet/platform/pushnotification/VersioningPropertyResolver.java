/*
 * Supplies version data to notification templates. It offers maps that look up an artifact's
 * version string or load an artifact by uuid and revision. It also offers lists of earlier
 * versions of the notified artifact whose accepted contracts involve the current recipient.
 * Earlier versions are found by walking back along the new branch until no predecessor is
 * returned. The two inner maps can be called from FreeMarker as methods and read the repository
 * lazily on each lookup.
 */
package com.hp.systinet.platform.pushnotification;

import com.hp.systinet.contract.pushnotifications.ArtifactInfo;
import com.hp.systinet.contract.pushnotifications.CmResolver;
import com.hp.systinet.platform.notification.NotificationHelper;
import com.hp.systinet.platform.versioning.VersioningApi;
import com.hp.systinet.pushnotification.api.MessageContext;
import com.hp.systinet.pushnotification.api.resolver.property.AbstractPropertyResolver;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.ContractArtifact;
import com.hp.systinet.repository.sdm.generated.propertygroups.VersionPropertiesGroup;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import freemarker.ext.beans.StringModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersioningPropertyResolver extends AbstractPropertyResolver<ArtifactBase> {
    /**
     * Shared by every backward walk, so all lookups follow the new branch.
     */
    private static final VersioningApi.VersionProperties NEW_BRANCH = new VersioningApi.VersionProperties(VersioningApi.Branch.NEW);
    private RepositoryService repositoryService;
    private VersioningApi versioningApi;
    private RelationResolver relationResolver;
    private CmResolver cmResolver;
    private NotificationHelper notificationHelper;

    /**
     * A fresh map on each call; it holds no state and reads versions from the repository on
     * lookup.
     */
    public VersionMap getScVersion(MessageContext messageContext) {
        return new VersionMap();
    }

    /**
     * A fresh map on each call, so its artifact cache lives only as long as the returned map.
     */
    public ArtifactVersionsMap getScArtifactVersions(MessageContext messageContext) {
        return new ArtifactVersionsMap();
    }
    public Collection<ArtifactBase> getScContractedArtifactsMajorVersion(MessageContext messageContext) {
        return getScContractedArtifactsVersion(messageContext, NEW_BRANCH);
    }

    /**
     * The notified artifact comes first, followed by the earlier versions that the recipient takes
     * part in through a contract.
     */
    public Collection<ArtifactBase> getScContractedArtifactsMinorVersion(MessageContext messageContext) {
        Collection<ArtifactBase> prevArtifacts = new LinkedList<ArtifactBase>();
        prevArtifacts.add((ArtifactBase)messageContext.getDataObject());
        prevArtifacts.addAll(getScContractedArtifactsVersion(messageContext, NEW_BRANCH));
        return prevArtifacts;
    }

    /**
     * Returns an empty list when the contract resolver rejects the artifact or the artifact has no
     * earlier version. Otherwise each earlier version, in walk order, is added once for every
     * accepted contract whose resolved relation has the current recipient as a participant. One
     * version can therefore appear more than once.
     */
    private List<ArtifactBase> getScContractedArtifactsVersion(MessageContext messageContext, VersioningApi.VersionProperties vp) {
        ArtifactBase sourceA = (ArtifactBase)messageContext.getDataObject();
        List<ArtifactBase> artifacts = new ArrayList<ArtifactBase>();
        if (!cmResolver.accept(sourceA)) {
            return artifacts;
        }
        Collection<ArtifactBase> prevVersions = new ArrayList<ArtifactBase>();
        ArtifactBase pre = versioningApi.getPreviousVersion(sourceA, vp, ArtifactPartSelector.ALL_PROPERTIES);
        while (pre != null) {
                prevVersions.add(pre);
            pre = versioningApi.getPreviousVersion(pre, vp, ArtifactPartSelector.ALL_PROPERTIES);
        }
        if (prevVersions.isEmpty()) {
            return artifacts;
        }

        for (ArtifactBase prevVersion : prevVersions) {
            Collection<ContractArtifact> contracts = cmResolver.getAcceptedContracts(prevVersion);

            for (ContractArtifact contract : contracts) {
                // The relation chosen by the contract resolver is resolved with all properties
                // before the participation check.
                ArtifactBase resA = relationResolver.resolveRelation(cmResolver.getContractRelation(contract), ArtifactPartSelector.ALL_PROPERTIES);
                if (notificationHelper.isParticipant(messageContext.getCurrentRecipient(), resA)) {
                    artifacts.add(prevVersion);
                }
            }
        }
        return artifacts;
    }

    /**
     * A runtime property named oldVersion is used when present. Otherwise the result is the
     * version of the first matching earlier version, or an empty string when none matches.
     */
    public String getScOldVersion(MessageContext messageContext) {
        String oldVersion = (String)messageContext.getRuntimeProperty("oldVersion");
        if (oldVersion == null) {
            List<ArtifactBase> previous = getScContractedArtifactsVersion(messageContext, NEW_BRANCH);
            if (previous.isEmpty()) {
                oldVersion = "";
            } else {
                VersionMap vm = new VersionMap();
                // The first entry is the earliest match in walk order, which is the one closest to
                // the current artifact.
                ArtifactBase a = previous.get(0);
                oldVersion = vm.get(a);
            }
        }
        return oldVersion;
    }

    public Collection<ArtifactInfo> getScContractedMajorVersionInfos(MessageContext messageContext) {
        Collection<ArtifactBase> artifacts = getScContractedArtifactsMajorVersion(messageContext);
        return createArtifactInfos(artifacts);
    }

    public Collection<ArtifactInfo> getScContractedMinorVersionInfos(MessageContext messageContext) {
        Collection<ArtifactBase> artifacts = getScContractedArtifactsMinorVersion(messageContext);
        return createArtifactInfos(artifacts);
    }

    private Collection<ArtifactInfo> createArtifactInfos(Collection<ArtifactBase> artifacts) {
        Collection<ArtifactInfo> vis = new ArrayList<ArtifactInfo>();
        for (ArtifactBase artifact : artifacts) {
            // The current artifact of the minor list may not have its version loaded, so it is read
            // through VersionMap, which fetches it when missing.
            vis.add(new ArtifactInfo(artifact).setVersion(new VersionMap().get(artifact)));
        }
        return vis;
    }

    /**
     * Reads the version only when the artifact's type defines one, fetching just that property if
     * it is not yet loaded. Otherwise the info has no version set.
     */
    public ArtifactInfo getScCurrentVersionInfo(MessageContext messageContext) {
        ArtifactBase a = (ArtifactBase)messageContext.getDataObject();
        ArtifactInfo vi = new ArtifactInfo(a);
        if (a.getArtifactDescriptor().isPropertyDefined("version")) {
            if (!a.isPropertyInitialized("version")) {
                repositoryService.fetchArtifactProperties(a, new ArtifactPartSelector("version"));
            }
            // The cast relies on the version property being defined, which was checked above.
            VersionPropertiesGroup v = (VersionPropertiesGroup)a;
            vi.setVersion(v.getVersion());
        }

        return vi;
    }

    public boolean accept(ArtifactBase data) {
        return versioningApi.isVersionable(data);
    }

    public void setVersioningApi(VersioningApi versioningApi) {
        this.versioningApi = versioningApi;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

  
    public void setCmResolver(CmResolver cmResolver) {
        this.cmResolver = cmResolver;
    }

    /**
     * Loads artifacts by the uuid and revision held in an ArtifactInfo key, and keeps each one
     * found for later lookups on this map. It supports lookups only; iteration sees an empty entry
     * set.
     */
    public class ArtifactVersionsMap  extends AbstractMap<ArtifactInfo, ArtifactBase> implements TemplateMethodModelEx {

        private Map<ArtifactInfo, ArtifactBase> cache = new HashMap<ArtifactInfo, ArtifactBase>();

        @Override
        public Set<Entry<ArtifactInfo, ArtifactBase>> entrySet() {
            return new HashSet<Entry<ArtifactInfo, ArtifactBase>>();
        }

        @Override
        public ArtifactBase get(Object key) {
            ArtifactInfo k = (ArtifactInfo)key;
            ArtifactBase cached = cache.get(k);
            // A null result is not cached, so a missing artifact is requested again on the next
            // lookup.
            if (cached == null) {
                GetCommand gc = new GetCommand(k.getUuid(), ArtifactPartSelector.ALL_PROPERTIES, k.getRevision());
                cached = repositoryService.getArtifact(gc);
                if (cached != null) {
                    cache.put(k, cached);
                }
            }
            return cached;
        }

        @Override
        public boolean containsKey(Object key) {
            // Counts as present only if the artifact can be loaded, so this check may read the
            // repository.
            return get(key) != null;
        }

        /**
         * Called from a template: the first argument is unwrapped from its bean model and used as
         * the key.
         */
        public Object exec(List arguments) throws TemplateModelException {
            return get(((StringModel)arguments.get(0)).getWrappedObject());
        }
    }

    /**
     * Maps an artifact to its version string, fetching only the version property when it is
     * defined but not loaded. An artifact whose type has no version maps to an empty string.
     * Iteration sees an empty entry set.
     */
    public class VersionMap  extends AbstractMap<ArtifactBase, String> implements TemplateMethodModelEx {

        @Override
        public Set<Entry<ArtifactBase, String>> entrySet() {
            return new HashSet<Entry<ArtifactBase, String>>();
        }

        @Override
        public String get(Object key) {
            String versionProp = "version";
            ArtifactBase k = (ArtifactBase) key;
            if (!k.getArtifactDescriptor().isPropertyDefined(versionProp)) {
                return "";
            }
            if (!k.isPropertyInitialized(versionProp)) {
                repositoryService.fetchArtifactProperties(k, new ArtifactPartSelector(versionProp));
            }

            return k.getStringProperty(versionProp);
        }

        @Override
        public boolean containsKey(Object key) {
            // An empty string counts as present, so only a null version value reports false.
            return get(key) != null;
 }

        /**
         * Called from a template: the first argument is unwrapped and looked up as an artifact.
         */
        public Object exec(List arguments) throws TemplateModelException {
            return get(((StringModel)arguments.get(0)).getWrappedObject());
        }
    }

    public void setRelationResolver(RelationResolver relationResolver) {
        this.relationResolver = relationResolver;
    }

    public void setNotificationHelper(NotificationHelper notificationHelper) {
        this.notificationHelper = notificationHelper;
    }
}
