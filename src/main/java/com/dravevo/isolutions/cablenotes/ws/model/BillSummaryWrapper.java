/*
 * Wraps a list of BillSummary records together with two int values, offset and size, which are set
 * and read independently.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class BillSummaryWrapper {
    private List<BillSummary> billSummaryList;
    /**
     * Both default to 0 and are not tied to the list: size is not updated from
     * billSummaryList.size() and may differ from it.
     */
    private int offset;
    private int size;

    public List<BillSummary> getBillSummaryList() {
        return billSummaryList;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public void setBillSummaryList(List<BillSummary> billSummaryList) {
        this.billSummaryList = billSummaryList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
