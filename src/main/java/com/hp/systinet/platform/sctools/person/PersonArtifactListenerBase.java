package com.hp.systinet.platform.sctools.person;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Person artifact listener base.
 */
public abstract class PersonArtifactListenerBase extends EventListenerAbstract {

    private static final Log log = LogFactory.getLog(PersonArtifactListenerBase.class);

    @Autowired
    protected RepositoryService repositoryService;

    /**
     * Every repository event can carry object (or its UUID) or its list (or a list of UUIDs) together with an update command.
     * <p/>
     * This method process all possible combination of these parameters and extracts all found person artifacts, making sure that
     * such are successfully obtained (if only their UUID was known).
     * <p/>
     * To minimize retrieval overhead only the properties required for artifact processing are retrieved.
     *
     * @param repositoryEvent repository event
     * @return extracted person artifacts
     */
    List<PersonArtifact> getPersonArtifacts(RepositoryEvent repositoryEvent) {
        // Only the first non-null source is used, in this order: artifact, artifacts, uuid, uuids,
        // update command. The result is empty when none is set.
        List<PersonArtifact> persons = new ArrayList<PersonArtifact>();

        if (repositoryEvent.getArtifact() != null) {
            addPersonArtifact(persons, repositoryEvent.getArtifact());
        } else if (repositoryEvent.getArtifacts() != null) {
            addPersonArtifactsFromArtifactsBase(persons, repositoryEvent.getArtifacts());
        } else if (repositoryEvent.getUuid() != null) {
            addPersonArtifact(persons, repositoryEvent.getUuid());
        } else if (repositoryEvent.getUuids() != null) {
            addPersonArtifactsFromUuids(persons, repositoryEvent.getUuids());
        } else if (repositoryEvent.getUpdateCommand() != null) {
            addPersonArtifact(persons, repositoryEvent.getUpdateCommand().getArtifact());
        }

        return persons;
    }

    /**
     * Non-person and null artifacts are skipped. A person missing loginName or accountState has
     * them fetched into the same instance before it is added.
     */
    private void addPersonArtifact(List<PersonArtifact> persons, ArtifactBase artifact){
        if (artifact instanceof PersonArtifact) {
            PersonArtifact person = (PersonArtifact) artifact;
            if (!person.isPropertyInitialized("loginName") ||
                    !person.isPropertyInitialized("accountState")) {
                ArtifactPartSelector selector = getPartSelector();
                repositoryService.fetchArtifactProperties(person, selector);
            }

            persons.add(person);
        }
    }

    private void addPersonArtifactsFromArtifactsBase(List<PersonArtifact> persons, List<ArtifactBase> artifacts){
        for (ArtifactBase artifactBase : artifacts) {
            addPersonArtifact(persons, artifactBase);
        }
    }

    /**
     * Null or non-person results are skipped silently.
     */
    private void addPersonArtifact(List<PersonArtifact> persons, Uuid uuid){
        ArtifactPartSelector selector = getPartSelector();
        ArtifactBase artifact = repositoryService.getArtifact(uuid, selector);
        if (artifact instanceof PersonArtifact) {
            persons.add((PersonArtifact) artifact);
        }
    }

    private void addPersonArtifactsFromUuids(List<PersonArtifact> persons, List<Uuid> uuids){
        ArtifactPartSelector selector = getPartSelector();
        // One batch fetch for all UUIDs; only person artifacts from the result are kept.
        List<ArtifactBase> artifacts = repositoryService.getArtifacts(uuids, selector);
        for (ArtifactBase artifactBase : artifacts) {
            if (artifactBase instanceof PersonArtifact) {
                persons.add((PersonArtifact) artifactBase);
            }
        }
    }

    /**
     * Limits retrieval to the three properties the person processing reads. A new selector is
     * built on each call.
     */
    ArtifactPartSelector getPartSelector(){
        return new ArtifactPartSelector(
                new String[]{"loginName",
                             "accountState",
                             "description"});
    }

    /**
     * For users with non-null loginName account state has to be set.
     *
     * @param person person to handle
     */
    void ensureStateIsSet(PersonArtifact person) {
        // Defaults to "S1" only when a login exists and no state is set. This method changes the
        // artifact in memory and does not save it.
        if (person.getLoginName() != null) {
            Category cat = person.getAccountState();
            if (cat == null) {
                cat = PersonHelper.getAccountState(PersonHelper.ACCOUNT_STATE_ACTIVE);
                person.setAccountState(cat);
            }
        }

    }


}
