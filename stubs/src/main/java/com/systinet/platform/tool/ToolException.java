/* Stand-in for the host: checked failure of a tool task. */
package com.systinet.platform.tool;

public class ToolException extends Exception {
    public ToolException(String message) {
        super(message);
    }
}
