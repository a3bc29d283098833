/* Stand-in for the host: a named relation between two artifacts, seen from one of its ends. */
package com.hp.systinet.repository.sdm.properties;

public class Relation {
    private final String name;
    private final Uuid sourceId;
    private final Uuid targetId;
    private final String targetSdmName;
    private final boolean incoming;

    public Relation(String name, Uuid sourceId, Uuid targetId, String targetSdmName, boolean incoming) {
        this.name = name;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.targetSdmName = targetSdmName;
        this.incoming = incoming;
    }

    public String getName() {
        return name;
    }

    public Uuid getSourceId() {
        return sourceId;
    }

    public Uuid getTargetId() {
        return targetId;
    }

    public String getTargetSdmName() {
        return targetSdmName;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isOutgoing() {
        return !incoming;
    }
}
