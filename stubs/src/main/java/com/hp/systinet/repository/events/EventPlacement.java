/* Stand-in for the host: whether a listener runs before or after the repository operation. */
package com.hp.systinet.repository.events;

public enum EventPlacement { PRE, POST }
