/* Stand-in for the host: the records of a publishing run, in order. */
package com.hp.systinet.publishing;

import java.util.ArrayList;
import java.util.List;

public class PublisherResult {
    private final List<PublisherRecord> records = new ArrayList<PublisherRecord>();

    public void add(PublisherRecord record) {
        records.add(record);
    }

    public List<PublisherRecord> list() {
        return records;
    }
}
