/*
 * Serves as a transaction member that saves a publisher's result when executed and exposes the
 * artifacts of that result's records to the transaction. Both lookups read result.list() on every
 * call, so they reflect the records present at that moment; isCreate always reports true.
 */
package com.hp.systinet.platform.transaction;

import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public class PublishingSave extends Transaction.AbstractArtifactTransactionMemeber {
    private PublisherResult result;
    private Publisher publisher;

    public PublishingSave(Publisher publisher, PublisherResult result) {
        this.publisher = publisher;
        this.result = result;
    }

    public void execute() throws TransactionException {
        publisher.save(result);
    }

    /**
     * Linear search by UUID; ObjectUtils.equals treats two nulls as equal, and null is returned
     * when no record matches.
     */
    public ArtifactBase getArtifact(Uuid uuid) {
        List<? extends PublisherRecord> results = result.list();
        for (PublisherRecord record : results) {
            if (ObjectUtils.equals(uuid, record.getArtifact().get_uuid())) {
                return record.getArtifact();
            }
        }
        return null;
    }

    public boolean isCreate() {
        return true;
    }

    /**
     * Builds a new list in record order on each call, so callers can change it without touching
     * the result.
     */
    public List<ArtifactBase> getArtifacts() {
        List<ArtifactBase> res = new ArrayList<ArtifactBase>();
        List<? extends PublisherRecord> results = result.list();
        for (PublisherRecord record : results) {
            res.add(record.getArtifact());
        }
        return res;
    }
}
