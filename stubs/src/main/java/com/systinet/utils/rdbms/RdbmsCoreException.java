/* Stand-in for the host: checked failure of the database layer. */
package com.systinet.utils.rdbms;

public class RdbmsCoreException extends Exception {
    public RdbmsCoreException(String message) {
        super(message);
    }
}
