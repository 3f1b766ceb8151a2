/*
 * Records one receipt's date and its amount as a long.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.Date;

public class CustomerPaymentSummary {
    /**
     * Date is mutable and is stored and returned by reference, so changing the object passed in or
     * returned also changes this receipt's date.
     */
    private Date receiptDate;
    private long receiptAmount;

    public long getReceiptAmount() {
        return receiptAmount;
    }

    public Date getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptAmount(long receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setReceiptDate(Date receiptDate) {
        this.receiptDate = receiptDate;
    }
}
