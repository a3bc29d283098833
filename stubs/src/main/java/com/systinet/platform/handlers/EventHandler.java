/* Stand-in for the host: receives the events of a legacy repository collection. */
package com.systinet.platform.handlers;

import com.systinet.platform.RepositoryException;

public interface EventHandler {
    void onEvent(Event ev) throws RepositoryException;
}
