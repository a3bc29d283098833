/* Stand-in for the host: the counts of one result page (listHead is 1-based). */
package org.systinet.uddi.client.struct;

public class ListDescription {
    private int includeCount;
    private int actualCount;
    private int listHead;

    public ListDescription() {
    }

    public ListDescription(int includeCount, int actualCount, int listHead) {
        this.includeCount = includeCount;
        this.actualCount = actualCount;
        this.listHead = listHead;
    }

    public int getIncludeCount() { return includeCount; }
    public void setIncludeCount(int includeCount) { this.includeCount = includeCount; }
    public int getActualCount() { return actualCount; }
    public void setActualCount(int actualCount) { this.actualCount = actualCount; }
    public int getListHead() { return listHead; }
    public void setListHead(int listHead) { this.listHead = listHead; }
}
