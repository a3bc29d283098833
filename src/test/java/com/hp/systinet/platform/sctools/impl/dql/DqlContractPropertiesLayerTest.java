/*
 * Tests DqlContractPropertiesLayer in two roles. Its edit adds the boolean flags _enabledConsumer
 * and _enabledProvider to a customizable model and lists them only under the systemProperties
 * group. Its mediator answers _enabledProvider on contractArtifact with a subquery over
 * ry_resource, for either the last-revision tables or the _Rev tables, and passes other properties
 * such as name through. The last test runs that subquery on an in-memory H2 database to check
 * which rows get '1'.
 */
package com.hp.systinet.platform.sctools.impl.dql;

import static org.junit.Assert.*;

import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel.CustomizablePropertyDescriptor;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel.CustomizablePropertyGroupDescriptor;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.HostTestSupport;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DqlContractPropertiesLayerTest extends HostTestSupport {
    @Test
    public void editAddsFlagsToSystemProperties() {
        CustomizableModel model = new CustomizableModel();
        CustomizablePropertyGroupDescriptor system = new CustomizablePropertyGroupDescriptor("systemProperties");
        CustomizablePropertyGroupDescriptor other = new CustomizablePropertyGroupDescriptor("other");
        model.propertyGroups.add(system);
        model.propertyGroups.add(other);
        bean(DqlContractPropertiesLayer.class).edit(model);
        // Two groups are present but only two properties appear, so the flags are added once and
        // not per group.
        assertEquals(2, model.properties.size());
        for (CustomizablePropertyDescriptor p : model.properties) {
            assertEquals(BooleanProperty.class, p.type);
            assertEquals(Cardinality.SINGLE_OPTIONAL, p.cardinality);
        }
        assertEquals(List.of(new Pair<>("_enabledConsumer", Cardinality.SINGLE_OPTIONAL),
                new Pair<>("_enabledProvider", Cardinality.SINGLE_OPTIONAL)), system.myProperties);
        assertEquals("_enabledConsumer", model.properties.get(0).name);
        assertTrue(other.myProperties.isEmpty());
    }

    @Test
    public void mediatorAnswersEnabledProviderAndHandsOnTheRest() {
        DbMediatorVirtuallyEnhanced mediator = bean(DqlContractPropertiesLayer.class).getDbMediatorVECacheable();
        // %1$s appears three times and is filled with an empty string for the last revision or
        // _Rev otherwise, so all three tables switch together.
        String template = "(select id, case when exists (select 1 from ry_cm_providers p, ry_providerProperties%1$s q"
                + " where q.id = ry_resource%1$s.id and q.readyForConsumption_val = '1' and fk_artifactType = p.provider_localname)"
                + " then '1' else '0' end enabledProvider from ry_resource%1$s )";
        for (boolean last : new boolean[] {true, false}) {
            String rev = last ? "" : "_Rev", table = String.format(template, rev);
            assertEquals(new Pair<>(table, "enabledProvider"),
                    mediator.getTableNameColumnNameForPrimitiveProperty("contractArtifact", "_enabledProvider", last, null));
            Pair<TableResolveResult, String> resolved =
                    mediator.resolveArtifactPrimitiveProperty("contractArtifact", "_enabledProvider", last, null);
            // The node is an anonymous table whose id column joins the parent's id, and the parent
            // is the plain or _Rev resource table.
            AnonymousTableMappingNode node = resolved.getFirst().getNode();
            assertEquals("enabledProvider", resolved.getSecond());
            assertEquals(List.of(table, "id", "id", "ry_resource" + rev), List.of(node.getInfo().getTable(),
                    node.getInfo().getColumn(), node.getInfo().getParentColumn(), node.getParent().getInfo().getTable()));
        }
        // A property the layer does not own maps straight to ry_resource.name_val.
        assertEquals(new Pair<>("ry_resource", "name_val"),
                mediator.getTableNameColumnNameForPrimitiveProperty("contractArtifact", "name", true, null));
    }

    @Test
    public void enabledProviderOnlyForArtifactsOfAProviderTypeThatAreReady() throws Exception {
        String table = bean(DqlContractPropertiesLayer.class).getDbMediatorVECacheable()
                .getTableNameColumnNameForPrimitiveProperty("contractArtifact", "_enabledProvider", true, null).getFirst();
        // The in-memory database lives only while this connection is open, so each run starts
        // empty.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dql"); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ry_resource(id VARCHAR, fk_artifactType VARCHAR)");
            st.execute("CREATE TABLE ry_cm_providers(provider_localname VARCHAR)");
            st.execute("CREATE TABLE ry_providerProperties(id VARCHAR, readyForConsumption_val VARCHAR)");
            // notReady has the provider type but flag '0', other has a non-provider type and no
            // properties row, ready has the provider type and flag '1'.
            st.execute("INSERT INTO ry_resource VALUES ('notReady', 'svc'), ('other', 'doc'), ('ready', 'svc')");
            st.execute("INSERT INTO ry_cm_providers VALUES ('svc')");
            st.execute("INSERT INTO ry_providerProperties VALUES ('notReady', '0'), ('ready', '1')");
            // Ordering by id gives notReady, other, ready, so only the last row is '1'.
            ResultSet rs = st.executeQuery("SELECT enabledProvider FROM " + table + " t ORDER BY id");
            List<String> flags = new ArrayList<>();
            while (rs.next()) {
                flags.add(rs.getString(1));
            }
            assertEquals(List.of("0", "0", "1"), flags);
        }
    }
}
