/* Stand-in for the host: an account search by login or full name. */
package com.systinet.uddi.account.struct;

import org.systinet.uddi.account.struct.FindQualifierArrayList;

public class Find_userAccountExt {
    private String name;
    private FindQualifierArrayList findQualifierArrayList;
    private int listHead = 1;
    private int maxRows = Integer.MAX_VALUE;
    private boolean findOnlyActiveAccounts;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public FindQualifierArrayList getFindQualifierArrayList() { return findQualifierArrayList; }
    public void setFindQualifierArrayList(FindQualifierArrayList list) { this.findQualifierArrayList = list; }
    public int getListHead() { return listHead; }
    public void setListHead(int listHead) { this.listHead = listHead; }
    public int getMaxRows() { return maxRows; }
    public void setMaxRows(int maxRows) { this.maxRows = maxRows; }
    public boolean isFindOnlyActiveAccounts() { return findOnlyActiveAccounts; }
    public void setFindOnlyActiveAccounts(boolean only) { this.findOnlyActiveAccounts = only; }
}
