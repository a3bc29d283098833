/* Stand-in for the host: makes SQL string literals. */
package com.systinet.utils.rdbms.connection;

import com.systinet.utils.rdbms.RdbmsCoreException;

public class Quoter {
    // A null value gives NULL when nullable, otherwise it is an error.
    public String quote(String value, boolean nullable) throws RdbmsCoreException {
        if (value == null) {
            if (nullable) {
                return "NULL";
            }
            throw new RdbmsCoreException("Null value cannot be quoted");
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
