/*
 * Carries a list of ReceiptDataModel entries that starts empty; the field has package access, so
 * same-package code can also reach it directly.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.ArrayList;
import java.util.List;

public class ReceiptWrapper {
    List<ReceiptDataModel> receiptList = new ArrayList<>();

    public List<ReceiptDataModel> getReceiptList() {
        return receiptList;
    }

    public void setReceiptList(List<ReceiptDataModel> receiptList) {
        this.receiptList = receiptList;
    }
}
