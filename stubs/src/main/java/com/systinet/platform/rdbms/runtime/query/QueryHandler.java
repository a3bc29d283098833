/* Stand-in for the host: runs SQL on the registry database through JDBC. */
package com.systinet.platform.rdbms.runtime.query;

import com.systinet.platform.RepositoryException;
import com.systinet.utils.rdbms.HandlerFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class QueryHandler {
    // A read-only query must be a SELECT; otherwise any statement runs and only a result set is fetched.
    public static Result executeQueryStatic(SingleQuery query, boolean readOnly) throws RepositoryException {
        List<Object> data = new ArrayList<>();
        try (Connection c = HandlerFactory.getDatabase().getConnection(); Statement st = c.createStatement()) {
            ResultSet rs = readOnly ? st.executeQuery(query.getSqlQuery())
                    : st.execute(query.getSqlQuery()) ? st.getResultSet() : null;
            while (rs != null && rs.next()) {
                data.add(query.getFetcher().fetch(rs));
            }
        } catch (SQLException e) {
            throw new RepositoryException(RepositoryException.INTERNAL_SERVER_ERROR, e);
        }
        return new Result(data);
    }
}
