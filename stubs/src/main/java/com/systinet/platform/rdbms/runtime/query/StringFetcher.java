/* Stand-in for the host: reads the first column of a result row as a String. */
package com.systinet.platform.rdbms.runtime.query;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringFetcher {
    public static final StringFetcher INSTANCE = new StringFetcher();

    public String fetch(ResultSet rs) throws SQLException {
        return rs.getString(1);
    }
}
