package com.hp.systinet.platform.transaction;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

/**
 * Holds the kinds of members that a transaction executes.
 */
public class Transaction {

    /**
     * A member of a transaction that works on artifacts.
     */
    public abstract static class AbstractArtifactTransactionMemeber {
        public abstract void execute() throws TransactionException;

        public abstract ArtifactBase getArtifact(Uuid uuid);

        public abstract boolean isCreate();

        public abstract List<ArtifactBase> getArtifacts();
    }
}
