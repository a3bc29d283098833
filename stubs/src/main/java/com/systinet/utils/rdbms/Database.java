/* Stand-in for the host: the registry database, H2 at the URL of system property registry.db.url. */
package com.systinet.utils.rdbms;

import com.systinet.utils.rdbms.connection.Quoter;
import java.sql.Connection;
import java.sql.DriverManager;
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

    public Quoter getQuoter() {
        return quoter;
    }
}
