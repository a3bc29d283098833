/* Stand-in for the host: gives the one registry database. */
package com.systinet.utils.rdbms;

public class HandlerFactory {
    private static final Database DATABASE = new Database();

    public static Database getDatabase() {
        return DATABASE;
    }
}
