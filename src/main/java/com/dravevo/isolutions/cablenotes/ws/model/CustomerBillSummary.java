/*
 * Holds one billing period's totals for a customer as six long fields, exposed through getters and
 * setters with no calculation.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class CustomerBillSummary {
    /**
     * Period bounds are raw long values with no unit or ordering check, so fromBillDate may exceed
     * toBillDate.
     */
    private long fromBillDate;
    private long toBillDate;
    private long billedAmount;
    private long payment;
    private long adjustment;
    /**
     * balance is stored, not computed. Setting billedAmount to 300, payment to 200 and adjustment
     * to 0 leaves balance at 0 until setBalance is called.
     */
    private long balance;

    public long getAdjustment() {
        return adjustment;
    }

    public long getBalance() {
        return balance;
    }

    public long getBilledAmount() {
        return billedAmount;
    }

    public long getFromBillDate() {
        return fromBillDate;
    }

    public long getPayment() {
        return payment;
    }

    public long getToBillDate() {
        return toBillDate;
    }

    public void setAdjustment(long adjustment) {
        this.adjustment = adjustment;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBilledAmount(long billedAmount) {
        this.billedAmount = billedAmount;
    }

    public void setFromBillDate(long fromBillDate) {
        this.fromBillDate = fromBillDate;
    }

    public void setPayment(long payment) {
        this.payment = payment;
    }

    public void setToBillDate(long toBillDate) {
        this.toBillDate = toBillDate;
    }
}
