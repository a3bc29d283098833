/* Stand-in for the host: an SQL statement and the fetcher for its rows. */
package com.systinet.platform.rdbms.runtime.query;

public class SingleQuery {
    private String sqlQuery;
    private StringFetcher fetcher;

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public StringFetcher getFetcher() {
        return fetcher;
    }

    public void setFetcher(StringFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
