/*
 * Plain data holder for one row of BcCashReportWrapper's list, with a getter and setter per field
 * and no logic.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * One bill collector's receipt count and amount for the selected day and its month.
 */
public class BcCashReport {
    /**
     * code and name identify the collector; no setter checks them, so either may stay null.
     */
    private String code;
    /**
     * The day and month figures are separate longs; nothing here checks that day totals stay
     * within month totals, and unset ones read 0.
     */
    private long dayAmount;
    private long dayCount;
    private long monthAmount;
    private long monthCount;
    private String name;

    public String getCode() {
        return code;
    }

    public long getDayAmount() {
        return dayAmount;
    }

    public long getDayCount() {
        return dayCount;
    }

    public long getMonthAmount() {
        return monthAmount;
    }

    public long getMonthCount() {
        return monthCount;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDayAmount(long dayAmount) {
        this.dayAmount = dayAmount;
    }

    public void setDayCount(long dayCount) {
        this.dayCount = dayCount;
    }

    public void setMonthAmount(long monthAmount) {
        this.monthAmount = monthAmount;
    }

    public void setMonthCount(long monthCount) {
        this.monthCount = monthCount;
    }

    public void setName(String name) {
        this.name = name;
    }
}
