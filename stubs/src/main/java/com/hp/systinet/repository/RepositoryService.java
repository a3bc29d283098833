/*
 * Stand-in for the host: the in-memory artifact repository. Reads return copies holding only the
 * selected parts; create, update, purge and set-property fire PRE and POST events to the listener
 * beans; stored artifacts are mirrored into the host database tables.
 */
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.command.GetCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.systinet.context.ApplicationContextHelper;
import com.systinet.utils.rdbms.HandlerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepositoryService {
    private final Map<Uuid, ArtifactBase> store = new LinkedHashMap<Uuid, ArtifactBase>();
    private ArtifactFactory artifactFactory;
    private long lastTimestamp;

    public void setArtifactFactory(ArtifactFactory artifactFactory) {
        this.artifactFactory = artifactFactory;
    }

    /**
     * Gives the artifact its uuid, path and owner (the current user) before the PRE listeners run.
     */
    public synchronized ArtifactBase createArtifact(ArtifactBase artifact, ArtifactPartSelector resultSelector) {
        if (artifact.get_uuid() == null) {
            artifact.set_uuid(Uuid.generate());
        }
        if (artifact.get_path() == null) {
            artifact.set_path(artifact.getArtifactDescriptor().getSdmName() + "/" + artifact.get_uuid());
        }
        SecurityContext context = SecurityContext.current();
        if (artifact.get_owner() == null && context instanceof SecurityContextImpl) {
            artifact.set_owner(((SecurityContextImpl) context).getName());
        }
        RepositoryEvent event = new RepositoryEvent(EventType.CREATE);
        event.setArtifact(artifact);
        fire(EventPlacement.PRE, event);
        ArtifactBase stored = copy(artifact, ArtifactPartSelector.ALL_PROPERTIES);
        List<Relation> outgoing = new ArrayList<Relation>();
        for (Relation r : artifact.getRelations()) {
            if (r.isOutgoing()) {
                outgoing.add(new Relation(r.getName(), stored.get_uuid(), r.getTargetId(), r.getTargetSdmName(), false));
            }
        }
        stored.setRelations(outgoing);
        stored.set_revisionTimestamp(nextTimestamp());
        store.put(stored.get_uuid(), stored);
        writeRows(stored, false);
        fire(EventPlacement.POST, event);
        return copy(stored, resultSelector == null ? ArtifactPartSelector.ALL_PROPERTIES : resultSelector);
    }

    /**
     * Writes every initialized property of the artifact.
     */
    public ArtifactBase updateArtifact(ArtifactBase artifact) {
        RepositoryEvent event = new RepositoryEvent(EventType.UPDATE);
        event.setArtifact(artifact);
        return update(artifact, null, event);
    }

    /**
     * Writes only the selected properties.
     */
    public ArtifactBase updateArtifact(UpdateCommand command) {
        RepositoryEvent event = new RepositoryEvent(EventType.UPDATE);
        event.setUpdateCommand(command);
        return update(command.getArtifact(), command.getSelector(), event);
    }

    private synchronized ArtifactBase update(ArtifactBase artifact, ArtifactPartSelector selector, RepositoryEvent event) {
        ArtifactBase stored = stored(artifact.get_uuid());
        fire(EventPlacement.PRE, event);
        for (String name : stored.getArtifactDescriptor().getProperties()) {
            if (artifact.isPropertyInitialized(name) && (selector == null || selector.selects(name))) {
                stored.setProperty(name, copyValue(artifact.getProperty(name)));
            }
        }
        stored.set_revision(stored.get_revision() + 1);
        stored.set_revisionTimestamp(nextTimestamp());
        writeRows(stored, false);
        fire(EventPlacement.POST, event);
        return copy(stored, ArtifactPartSelector.ALL_PROPERTIES);
    }

    /**
     * PRE listeners may change the value before it is stored.
     */
    public synchronized void setProperty(Uuid uuid, String propertyName, Object value) {
        ArtifactBase stored = stored(uuid);
        RepositoryEvent event = new RepositoryEvent(EventType.SET_PROPERTY);
        event.setUuid(uuid);
        event.setPropertyName(propertyName);
        event.setPropertyValue(value);
        fire(EventPlacement.PRE, event);
        stored.setProperty(propertyName, event.getPropertyValue());
        writeRows(stored, false);
        fire(EventPlacement.POST, event);
    }

    public synchronized ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        ArtifactBase stored = store.get(uuid);
        return stored == null ? null : copy(stored, selector);
    }

    /**
     * Only the last revision is kept, so that is what every revision reads.
     */
    public ArtifactBase getArtifact(GetCommand command) {
        return getArtifact(command.getUuid(), command.getSelector());
    }

    /**
     * Unknown uuids are left out.
     */
    public synchronized List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            if (store.containsKey(uuid)) {
                found.add(copy(store.get(uuid), selector));
            }
        }
        return found;
    }

    /**
     * Deleted artifacts are not found.
     */
    public synchronized List<ArtifactBase> findArtifacts(FindCommand command) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (ArtifactBase stored : store.values()) {
            if (!stored.is_deleted() && stored.getArtifactDescriptor().getSdmName().equals(command.getSdmName())
                    && command.getFilter().accept(stored)) {
                found.add(copy(stored, command.getArtifactPartSelector()));
            }
        }
        return found;
    }

    /**
     * Loads the selected parts that the artifact does not hold yet.
     */
    public synchronized void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector) {
        ArtifactBase stored = store.get(artifact.get_uuid());
        if (stored == null) {
            return;
        }
        for (String name : stored.getArtifactDescriptor().getProperties()) {
            if (selector.selects(name) && !artifact.isPropertyInitialized(name)) {
                artifact.setProperty(name, copyValue(stored.getProperty(name)));
            }
        }
        if (selector.selectsRelations() && artifact.getRelations().isEmpty()) {
            artifact.setRelations(relationsOf(stored));
        }
    }

    public ResultStatus deleteArtifacts(List<Uuid> uuids) {
        return setDeleted(uuids, true);
    }

    public ResultStatus undeleteArtifacts(List<Uuid> uuids) {
        return setDeleted(uuids, false);
    }

    private synchronized ResultStatus setDeleted(List<Uuid> uuids, boolean deleted) {
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            if (store.containsKey(uuid)) {
                store.get(uuid).set_deleted(deleted);
            } else {
                status.getFailInfos().add(new FailInfo(uuid, "Artifact " + uuid + " does not exist"));
            }
        }
        return status;
    }

    public synchronized ResultStatus purgeArtifacts(List<Uuid> uuids) {
        RepositoryEvent event = new RepositoryEvent(EventType.PURGE);
        event.setUuids(uuids);
        fire(EventPlacement.PRE, event);
        ResultStatus status = new ResultStatus();
        for (Uuid uuid : uuids) {
            ArtifactBase removed = store.remove(uuid);
            if (removed == null) {
                status.getFailInfos().add(new FailInfo(uuid, "Artifact " + uuid + " does not exist"));
            } else {
                writeRows(removed, true);
            }
        }
        fire(EventPlacement.POST, event);
        return status;
    }

    public synchronized void changeDataOwnership(Uuid uuid, String owner) {
        stored(uuid).set_owner(owner);
    }

    private ArtifactBase stored(Uuid uuid) {
        ArtifactBase stored = store.get(uuid);
        if (stored == null) {
            throw new IllegalArgumentException("Artifact " + uuid + " does not exist");
        }
        return stored;
    }

    private ArtifactBase copy(ArtifactBase from, ArtifactPartSelector selector) {
        ArtifactBase to = artifactFactory.newArtifact(from.getArtifactDescriptor().getSdmName());
        to.set_uuid(from.get_uuid());
        to.set_owner(from.get_owner());
        to.set_path(from.get_path());
        to.set_revisionTimestamp(from.get_revisionTimestamp());
        to.set_revision(from.get_revision());
        to.set_deleted(from.is_deleted());
        for (String name : from.getArtifactDescriptor().getProperties()) {
            if (selector.selects(name)) {
                to.setProperty(name, copyValue(from.getProperty(name)));
            }
        }
        if (selector.selectsRelations()) {
            to.setRelations(relationsOf(from));
        }
        return to;
    }

    private static Object copyValue(Object value) {
        return value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value;
    }

    /**
     * The stored outgoing relations, then an incoming one for each relation pointing here.
     */
    private List<Relation> relationsOf(ArtifactBase stored) {
        List<Relation> relations = new ArrayList<Relation>(stored.getRelations());
        for (ArtifactBase other : store.values()) {
            for (Relation r : other.getRelations()) {
                if (r.getTargetId().equals(stored.get_uuid())) {
                    relations.add(new Relation(r.getName(), other.get_uuid(), r.getTargetId(), r.getTargetSdmName(), true));
                }
            }
        }
        return relations;
    }

    private void fire(EventPlacement placement, RepositoryEvent event) {
        for (EventListenerAbstract listener : ApplicationContextHelper.getApplicationContext().getBeansOfType(EventListenerAbstract.class).values()) {
            EventListenerDescriptor descriptor = listener.getClass().getAnnotation(EventListenerDescriptor.class);
            if (descriptor != null && descriptor.placement() == placement && Arrays.asList(descriptor.types()).contains(event.getType())) {
                listener.onEvent(event);
            }
        }
    }

    private Date nextTimestamp() {
        lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        return new Date(lastTimestamp);
    }

    private void writeRows(ArtifactBase artifact, boolean remove) {
        String id = artifact.get_uuid().toString();
        if (remove) {
            HandlerFactory.getDatabase().dropRows(id);
        } else {
            HandlerFactory.getDatabase().writeRows(id, artifact.getStringProperty("name"), artifact.get_path(),
                    artifact.getArtifactDescriptor().getSdmName(), artifact instanceof PersonArtifact,
                    artifact instanceof PersonArtifact ? ((PersonArtifact) artifact).getLoginName() : null);
        }
    }
}
