/* Stand-in for the host: keeps the paths of running tool tasks. */
package com.systinet.platform.tool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ToolManager {
    private static final ToolManager INSTANCE = new ToolManager();

    private final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    public static ToolManager getInstance() {
        return INSTANCE;
    }

    public void startTask(String path) throws ToolException {
        if (!running.add(path)) {
            throw new ToolException("Task " + path + " is already running");
        }
    }

    public boolean isRunning(String path) {
        return running.contains(path);
    }

    public void stopTask(String path) throws ToolException {
        if (!running.remove(path)) {
            throw new ToolException("Task " + path + " is not running");
        }
    }
}
