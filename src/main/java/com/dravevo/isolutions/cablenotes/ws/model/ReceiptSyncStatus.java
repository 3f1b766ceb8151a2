/*
 * Carries a list of receipt ids that starts as an empty ArrayList, so getReceiptIdList returns a
 * live list rather than null until replaced.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.ArrayList;
import java.util.List;

public class ReceiptSyncStatus {
    private List<Long> receiptIdList = new ArrayList<>();

    public List<Long> getReceiptIdList() {
        return receiptIdList;
    }

    public void setReceiptIdList(List<Long> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }
}
