/* Stand-in for the host: an artifact, its system fields, a property map and its relations. */
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtifactBase {
    private final ArtifactDescriptor descriptor;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private List<Relation> relations = new ArrayList<Relation>();
    private Uuid uuid;
    private String owner;
    private String path;
    private Date revisionTimestamp;
    private long revision;
    private boolean deleted;

    public ArtifactBase(ArtifactDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ArtifactDescriptor getArtifactDescriptor() {
        return descriptor;
    }

    /**
     * A property counts as initialized once it was set or fetched, even to null.
     */
    public boolean isPropertyInitialized(String name) {
        return properties.containsKey(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public String getStringProperty(String name) {
        return (String) properties.get(name);
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public List<Relation> getRelations() {
        return relations;
    }

    public void setRelations(List<Relation> relations) {
        this.relations = relations;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public void set_uuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String get_owner() {
        return owner;
    }

    public void set_owner(String owner) {
        this.owner = owner;
    }

    public String get_path() {
        return path;
    }

    public void set_path(String path) {
        this.path = path;
    }

    public Date get_revisionTimestamp() {
        return revisionTimestamp;
    }

    public void set_revisionTimestamp(Date revisionTimestamp) {
        this.revisionTimestamp = revisionTimestamp;
    }

    public long get_revision() {
        return revision;
    }

    public void set_revision(long revision) {
        this.revision = revision;
    }

    public boolean is_deleted() {
        return deleted;
    }

    public void set_deleted(boolean deleted) {
        this.deleted = deleted;
    }
}
