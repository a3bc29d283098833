/* Stand-in for the host: per-query metadata of a selected artifact, passed through the mediators. */
package com.hp.systinet.dql.impl.virtual;

public class ArtifactSelectMetadata {
}
