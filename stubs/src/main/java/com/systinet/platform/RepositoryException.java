/* Stand-in for the host: checked failure of a legacy repository operation, with a status code. */
package com.systinet.platform;

public class RepositoryException extends Exception {
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;
    public static final int INTERNAL_SERVER_ERROR = 500;

    private final int code;

    public RepositoryException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public RepositoryException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
