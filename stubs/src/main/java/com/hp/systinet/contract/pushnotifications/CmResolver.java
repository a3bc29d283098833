/*
 * Stand-in for the host: the contracts on an artifact are the contracts whose provider relation
 * points at it; a contract's consumer relation names the consuming artifact, whose owner is a
 * recipient of notifications about the provider.
 */
package com.hp.systinet.contract.pushnotifications;

import com.hp.systinet.pushnotification.api.resolver.recipient.AbstractRecipientResolver;
import com.hp.systinet.pushnotification.api.resolver.recipient.MailRecipient;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.ContractArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CmResolver extends AbstractRecipientResolver<ArtifactBase> {
    private RepositoryService repositoryService;

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public Collection<ContractArtifact> getAcceptedContracts(final ArtifactBase artifact) {
        FindCommand find = new FindCommand("contractArtifact", new ArtifactFilter() {
            public boolean accept(ArtifactBase contract) {
                Relation provider = findRelation(contract, "provider");
                return provider != null && provider.getTargetId().equals(artifact.get_uuid());
            }
        });
        find.setArtifactPartSelector(ArtifactPartSelector.ALL_PROPERTIES.merge(ArtifactPartSelector.RELATIONS));
        Collection<ContractArtifact> contracts = new ArrayList<ContractArtifact>();
        for (ArtifactBase contract : repositoryService.findArtifacts(find)) {
            contracts.add((ContractArtifact) contract);
        }
        return contracts;
    }

    public Relation getContractRelation(ContractArtifact contract) {
        return findRelation(contract, "consumer");
    }

    /**
     * The owners of the consumers of every contract on the artifact.
     */
    public Set<MailRecipient<ArtifactBase>> resolveRecipients(ArtifactBase artifact) {
        Set<MailRecipient<ArtifactBase>> recipients = new HashSet<MailRecipient<ArtifactBase>>();
        for (ContractArtifact contract : getAcceptedContracts(artifact)) {
            ArtifactBase consumer = repositoryService.getArtifact(getContractRelation(contract).getTargetId(), new ArtifactPartSelector());
            if (consumer != null && consumer.get_owner() != null) {
                recipients.add(new MailRecipient<ArtifactBase>(consumer.get_owner()));
            }
        }
        return recipients;
    }

    /**
     * Contracts are made on any artifact but a contract.
     */
    public boolean accept(ArtifactBase data) {
        return !(data instanceof ContractArtifact);
    }

    private static Relation findRelation(ArtifactBase artifact, String name) {
        for (Relation relation : artifact.getRelations()) {
            if (relation.isOutgoing() && name.equals(relation.getName())) {
                return relation;
            }
        }
        return null;
    }
}
