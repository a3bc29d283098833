/* Stand-in for the host: an invalid value given to a struct. */
package org.systinet.uddi;

public class InvalidParameterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }
}
