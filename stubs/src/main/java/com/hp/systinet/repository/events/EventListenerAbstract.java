/* Stand-in for the host: the base of repository event listener beans. */
package com.hp.systinet.repository.events;

public abstract class EventListenerAbstract {
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent);
}
