/*
 * Adds two optional boolean virtual properties, enabledConsumer and enabledProvider, to the
 * customizable model passed to edit, and lists them in every property group named
 * systemProperties. The layer also wraps the predecessor's DB mediator so that DQL lookups of the
 * two underscore-prefixed names resolve to computed subselects over the resource table instead of
 * stored columns. Both mediator overrides share formatTableName, so the SQL they produce is the
 * same. Any other property name passes through to the wrapped mediator unchanged.
 */
package com.hp.systinet.platform.sctools.impl.dql;

import com.hp.systinet.dql.impl.virtual.ArtifactSelectMetadata;
import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.layers.AbstractEditableLayer;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegate;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegateUtils;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.VirtualPropertyTemplates;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableMappingInfo;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

/**
 * Layer enhancing set of DQL fields on Contract.
 * Contract get enabledConsumer and enabledProvider
 * virtual properties that can be used in DQL.
 * Properties are added to systemProperties group.
 */
public class DqlContractPropertiesLayer extends AbstractEditableLayer {

    public static final String NAME_ENABLED_CONSUMER = "enabledConsumer";
    public static final String NAME_ENABLED_PROVIDER = "enabledProvider";
    /**
     * The underscore-prefixed names are the virtual property names that DQL sees and that the
     * mediator intercepts. The unprefixed names are used only as the column alias inside the
     * generated subselect.
     */
    public static final String V_NAME_ENABLED_CONSUMER = "_" + NAME_ENABLED_CONSUMER;
    public static final String V_NAME_ENABLED_PROVIDER = "_" + NAME_ENABLED_PROVIDER;
	public static final String ADD_TO_GROUP = "systemProperties";

	public void edit(CustomizableModel cm)
    {
        // Both properties are added on each call, whether or not a matching group exists below.
        cm.properties.add(VirtualPropertyTemplates.createSimpleSingleProperty(
                V_NAME_ENABLED_CONSUMER, BooleanProperty.class));
        cm.properties.add(VirtualPropertyTemplates.createSimpleSingleProperty(
                V_NAME_ENABLED_PROVIDER, BooleanProperty.class));

        for (CustomizableModel.CustomizablePropertyGroupDescriptor descriptor:cm.propertyGroups)
            {
                // Every group whose name matches gets both entries. If no group matches, the
                // properties still exist in the model but belong to no group.
                if(descriptor.groupName.equals(ADD_TO_GROUP))
                    {

                        descriptor.myProperties.add(
                                new Pair<String, Cardinality>(V_NAME_ENABLED_CONSUMER, Cardinality.SINGLE_OPTIONAL));
                        descriptor.myProperties.add(
                                new Pair<String, Cardinality>(V_NAME_ENABLED_PROVIDER, Cardinality.SINGLE_OPTIONAL));
                    }
            }
    }

     public DbMediatorVirtuallyEnhanced getDbMediatorVECacheable() {
        // A new delegate wrapping the predecessor's mediator is built on every call. Its overrides
        // handle only the two virtual names and defer everything else to super.
        return new DbMediatorDelegate(predecessor.getDbMediatorVE()){

             // Format arguments: %1$s resource table, %2$s column alias, %3$s contract providers
             // table, %4$s provider properties table. Yields one row per resource id with '1' when
             // the artifact type is listed as a provider local name and the artifact's own provider
             // properties row is flagged ready for consumption, else '0'.
             private static final String SELECT_PROVIDER_TEMPLATE = "(select id, case when exists " +
							"(select 1 from %3$s p, %4$s q where q.id = %1$s.id and q.readyForConsumption_val = '1' " +
							"and fk_artifactType = p.provider_localname) then '1' else '0' end %2$s from %1$s )";
			// Same format arguments as the provider template except %4$s, which is unused. The
			// result is '1' when any consumers row has a consumer_localname equal to the
			// resource's fk_artifactType. No readiness check is made.
			private static final String SELECT_CONSUMER_TEMPLATE = "(select id, case when exists " +
							"(select 1 from %3$s p where fk_artifactType = p.consumer_localname) " +
							"then '1' else '0' end %2$s from %1$s )";
			private static final String TAB_PROVIDER_PROPERTIES = "ry_providerProperties";

			@Override
            public Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName, String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
                // Returns the subselect text as the "table" and the alias as the column, so the
                // caller selects enabledConsumer or enabledProvider from the derived table.
                if (V_NAME_ENABLED_CONSUMER.equals(propertyName))
                    return new Pair<String, String>(formatTableName(true, lastRevision), NAME_ENABLED_CONSUMER);
                else if (V_NAME_ENABLED_PROVIDER.equals(propertyName))
                    return new Pair<String, String>(formatTableName(false, lastRevision), NAME_ENABLED_PROVIDER);
                else
                    return super.getTableNameColumnNameForPrimitiveProperty(artifactSdmName, propertyName, lastRevision, artifactMeta);
            }

            private String formatTableName(boolean consumer, boolean lastRev) {
                String cmTable,resTable, template, property;
                String provPropTable = TAB_PROVIDER_PROPERTIES;
                if(consumer) {
                    cmTable = "ry_cm_consumers";
					property = NAME_ENABLED_CONSUMER;
					template = SELECT_CONSUMER_TEMPLATE;
                }
                else {
                    cmTable = "ry_cm_providers";
					property = NAME_ENABLED_PROVIDER;
					template = SELECT_PROVIDER_TEMPLATE;
                }

                // A false lastRev switches both the resource and the provider-properties tables to
                // their _Rev variants. Only the ry_cm tables stay the same.
                if (!lastRev) {
                    resTable = "ry_resource_Rev";
                    provPropTable = provPropTable + "_Rev";
                }
                else
                    resTable = "ry_resource";
                // Argument order must match the %n$s positions in the templates. For example,
                // formatTableName(false, false) fills ry_resource_Rev, enabledProvider,
                // ry_cm_providers and ry_providerProperties_Rev into SELECT_PROVIDER_TEMPLATE.
                return String.format(template, resTable, property, cmTable, provPropTable);
            }

            @Override
            public Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName, String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
                if(V_NAME_ENABLED_CONSUMER.equals(propertyName)) {
                    AnonymousTableMappingNode resourceNode = DbMediatorDelegateUtils.prepareResourceNode(DqlContractPropertiesLayer.this.getArtifactRegistry().getArtifactDescriptor(artifactSdmName), lastRevision);
                    // The subselect becomes an anonymous table joined to the artifact's resource
                    // node on id = id, so each artifact row picks up its computed '1' or '0' flag.
                    AnonymousTableMappingNode node = new AnonymousTableMappingNode(new TableMappingInfo(formatTableName(true,lastRevision),"id", "id"),resourceNode);
                    TableResolveResult tableResolveResult = new TableResolveResult(node);
                    return new Pair<TableResolveResult, String>(tableResolveResult,NAME_ENABLED_CONSUMER);
                } else if(V_NAME_ENABLED_PROVIDER.equals(propertyName)) {
                    AnonymousTableMappingNode resourceNode = DbMediatorDelegateUtils.prepareResourceNode(DqlContractPropertiesLayer.this.getArtifactRegistry().getArtifactDescriptor(artifactSdmName), lastRevision);
                    AnonymousTableMappingNode node = new AnonymousTableMappingNode(new TableMappingInfo(formatTableName(false,lastRevision),"id", "id"),resourceNode);
                    TableResolveResult tableResolveResult = new TableResolveResult(node);
                    return new Pair<TableResolveResult, String>(tableResolveResult,NAME_ENABLED_PROVIDER);
                }
                // Reached only for names other than the two virtual ones.
                return super.resolveArtifactPrimitiveProperty(artifactSdmName, propertyName, lastRevision, artifactMeta);
            }
        };
    }
}
