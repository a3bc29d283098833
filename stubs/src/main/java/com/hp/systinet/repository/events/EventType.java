/* Stand-in for the host: the kinds of repository events. */
package com.hp.systinet.repository.events;

public enum EventType { CREATE, UPDATE, PURGE, SET_PROPERTY }
