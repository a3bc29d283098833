/* Stand-in for the host: the fetched rows of a query. */
package com.systinet.platform.rdbms.runtime.query;

import java.util.List;

public class Result {
    private final List<Object> data;

    public Result(List<Object> data) {
        this.data = data;
    }

    public List<Object> getData() {
        return data;
    }
}
