/*
 * Prepares person artifacts before the repository applies an event, as the partner of
 * PersonArtifactListenerPost. Purge collects the login names of the persons being removed and
 * stores them in the event context, so the post step can unblock those accounts. Create and update
 * pass each person to ensureStateIsSet.
 */
package com.hp.systinet.platform.sctools.person;

import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs before the same four event types. A set-property event only fills in an empty accountState.
 */
@EventListenerDescriptor(placement=EventPlacement.PRE, types = {EventType.PURGE, EventType.CREATE, EventType.UPDATE, EventType.SET_PROPERTY})
public class PersonArtifactListenerPre extends PersonArtifactListenerBase {

    private static final Log log = LogFactory
            .getLog(PersonArtifactListenerPre.class);


    // Context key shared with PersonArtifactListenerPost, which removes the entry after the purge.
    public static final String CACHED_LOGIN_NAMES = "cachedLoginNames";


    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        if (repositoryEvent.getType() == EventType.PURGE) {
            onPrePurge(repositoryEvent);
        }
        else if (repositoryEvent.getType() == EventType.CREATE) {
            onPreCreate(repositoryEvent);
        }
        else if (repositoryEvent.getType() == EventType.UPDATE)
        {
        	onPreUpdate(repositoryEvent);
        }
        else if (repositoryEvent.getType() == EventType.SET_PROPERTY) {
            onPreSetProperty(repositoryEvent);
        }

        return repositoryEvent;
    }

    private void onPrePurge(RepositoryEvent repositoryEvent) {
        List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);
        List<String> loginNames = new ArrayList<String>();

        for (PersonArtifact person : persons)
        {
            // One entry per person in list order, added even when the login name is null.
            loginNames.add(person.getLoginName());
        }

        // The post purge step reads only this list, so it must be stored before the event
        // proceeds.
        repositoryEvent.getEventContext().put(CACHED_LOGIN_NAMES, loginNames);
    }

    private void onPreCreate(RepositoryEvent repositoryEvent) {
        List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);

        for (PersonArtifact person : persons) {
            ensureStateIsSet(person);
        }
    }

    private void onPreUpdate(RepositoryEvent repositoryEvent) {
        List<PersonArtifact> persons = getPersonArtifacts(repositoryEvent);

        for (PersonArtifact person : persons) {
            ensureStateIsSet(person);
        }
    }


    private void onPreSetProperty(RepositoryEvent repositoryEvent) {
        String propertyName = repositoryEvent.getPropertyName();

        // E.g. a set of accountState to null becomes a set to the active state, while a non-null
        // value or any other property passes unchanged.
        if (propertyName != null && propertyName.equals("accountState") && repositoryEvent.getPropertyValue() == null)
        {
            repositoryEvent.setPropertyValue(PersonHelper.getAccountState(PersonHelper.ACCOUNT_STATE_ACTIVE));
        }
    }

}
