/* Stand-in for the host: the outcome of a repository operation on several artifacts. */
package com.hp.systinet.repository.structures;

import java.util.ArrayList;
import java.util.List;

public class ResultStatus {
    private final List<FailInfo> failInfos = new ArrayList<FailInfo>();

    public List<FailInfo> getFailInfos() {
        return failInfos;
    }
}
