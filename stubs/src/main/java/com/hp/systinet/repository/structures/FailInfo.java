/* Stand-in for the host: why the operation on one artifact failed. */
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class FailInfo {
    private final Uuid uuid;
    private final String failMessage;

    public FailInfo(Uuid uuid, String failMessage) {
        this.uuid = uuid;
        this.failMessage = failMessage;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
