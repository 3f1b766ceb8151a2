/*
 * Holds one collector's collection totals by payment mode and by receipt number range, as plain
 * fields with getters and setters and no arithmetic.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class CashReport {
    /**
     * Amounts are whole long values and none is derived from another. Setting cashCollection to
     * 500 and chequeCollection to 200 leaves totalCollection at its last set value, which is 0 on
     * a new object.
     */
    private long cashCollection;
    private long chequeCollection;
    /**
     * String fields start null; the long fields start 0.
     */
    private String code;
    private long ddCollection;
    /**
     * Also independent: setting startReceiptNo to 101 and lastReceiptNo to 110 does not fill
     * totalReceiptsIssued, and no order between the two is checked.
     */
    private long lastReceiptNo;
    private long moCollection;
    private String name;
    private long startReceiptNo;
    private long totalCollection;
    private long totalReceiptsIssued;

    public long getCashCollection() {
        return cashCollection;
    }

    public long getChequeCollection() {
        return chequeCollection;
    }

    public String getCode() {
        return code;
    }

    public long getDdCollection() {
        return ddCollection;
    }

    public long getLastReceiptNo() {
        return lastReceiptNo;
    }

    public long getMoCollection() {
        return moCollection;
    }

    public String getName() {
        return name;
    }

    public long getStartReceiptNo() {
        return startReceiptNo;
    }

    public long getTotalCollection() {
        return totalCollection;
    }

    public long getTotalReceiptsIssued() {
        return totalReceiptsIssued;
    }

    public void setCashCollection(long cashCollection) {
        this.cashCollection = cashCollection;
    }

    public void setChequeCollection(long chequeCollection) {
        this.chequeCollection = chequeCollection;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDdCollection(long ddCollection) {
        this.ddCollection = ddCollection;
    }

    public void setLastReceiptNo(long lastReceiptNo) {
        this.lastReceiptNo = lastReceiptNo;
    }

    public void setMoCollection(long moCollection) {
        this.moCollection = moCollection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartReceiptNo(long startReceiptNo) {
        this.startReceiptNo = startReceiptNo;
    }

    public void setTotalCollection(long totalCollection) {
        this.totalCollection = totalCollection;
    }

    public void setTotalReceiptsIssued(long totalReceiptsIssued) {
        this.totalReceiptsIssued = totalReceiptsIssued;
    }
}
