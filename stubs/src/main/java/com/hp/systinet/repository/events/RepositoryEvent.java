/* Stand-in for the host: one repository operation as its listeners see it; PRE and POST share it. */
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryEvent {
    private final EventType type;
    private final Map<String, Object> eventContext = new HashMap<String, Object>();
    private ArtifactBase artifact;
    private List<ArtifactBase> artifacts;
    private Uuid uuid;
    private List<Uuid> uuids;
    private UpdateCommand updateCommand;
    private String propertyName;
    private Object propertyValue;

    public RepositoryEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public Map<String, Object> getEventContext() {
        return eventContext;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public List<ArtifactBase> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(List<ArtifactBase> artifacts) {
        this.artifacts = artifacts;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public List<Uuid> getUuids() {
        return uuids;
    }

    public void setUuids(List<Uuid> uuids) {
        this.uuids = uuids;
    }

    public UpdateCommand getUpdateCommand() {
        return updateCommand;
    }

    public void setUpdateCommand(UpdateCommand updateCommand) {
        this.updateCommand = updateCommand;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(Object propertyValue) {
        this.propertyValue = propertyValue;
    }
}
