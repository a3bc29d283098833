/* Stand-in for the host: the registry database, H2 at the URL of system property registry.db.url. */
package com.systinet.utils.rdbms;

import com.systinet.utils.rdbms.connection.Quoter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {
    public static final String URL_PROPERTY = "registry.db.url";
    public static final String DEFAULT_URL = "jdbc:h2:mem:registry;DB_CLOSE_DELAY=-1";

    private final String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
    private final Quoter quoter = new Quoter();
    private volatile boolean schemaReady;

    public Connection getConnection() throws SQLException {
        Connection c = DriverManager.getConnection(url);
        if (!schemaReady) {
            try (Statement st = c.createStatement()) {
                st.execute("CREATE TABLE IF NOT EXISTS ry_resource(id VARCHAR PRIMARY KEY, name VARCHAR,"
                        + " m_path VARCHAR, fk_artifactType VARCHAR)");
                st.execute("CREATE TABLE IF NOT EXISTS ryga_contact(id VARCHAR PRIMARY KEY, loginName_val VARCHAR)");
            }
            schemaReady = true;
        }
        return c;
    }

    /**
     * Stores the ry_resource row of an artifact and, for a person (contact), its ryga_contact row.
     */
    public void writeRows(String id, String name, String path, String type, boolean contact, String loginName) {
        try (Connection c = getConnection()) {
            PreparedStatement resource = c.prepareStatement(
                    "MERGE INTO ry_resource (id, name, m_path, fk_artifactType) KEY (id) VALUES (?, ?, ?, ?)");
            resource.setString(1, id);
            resource.setString(2, name);
            resource.setString(3, path);
            resource.setString(4, type);
            resource.executeUpdate();
            if (contact) {
                PreparedStatement row = c.prepareStatement("MERGE INTO ryga_contact (id, loginName_val) KEY (id) VALUES (?, ?)");
                row.setString(1, id);
                row.setString(2, loginName);
                row.executeUpdate();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot write " + id + " to the database", e);
        }
    }

    public void dropRows(String id) {
        try (Connection c = getConnection()) {
            for (String table : new String[] {"ry_resource", "ryga_contact"}) {
                PreparedStatement row = c.prepareStatement("DELETE FROM " + table + " WHERE id = ?");
                row.setString(1, id);
                row.executeUpdate();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot drop " + id + " from the database", e);
        }
    }

    public Quoter getQuoter() {
        return quoter;
    }
}
