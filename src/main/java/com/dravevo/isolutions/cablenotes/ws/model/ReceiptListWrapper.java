/*
 * Groups receipt figures under one bcCode and bcName: three stored totals, plus lists of receipt
 * amounts, customer ids, user-defined ids, balances and names. Every field has a plain getter and
 * setter. Nothing links the totals to the lists, or the five lists to each other.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class ReceiptListWrapper {
    private String bcCode;
    private String bcName;

    /**
     * Totals are set directly and never summed from the lists, so totalCount need not equal any
     * list's size unless the caller keeps it so.
     */
    private long totalCount;
    private long totalAmount;
    private long totalBalanceAmount;

    /**
     * The lists start as null and are stored by reference: each setter keeps the caller's list,
     * and later changes to that list show through the getters.
     */
    private List<Long> receiptAmountList;
    private List<Long> customerIdList;
    private List<String> userDefinedIdList;
    private List<Long> balanceList;

    private List<String> nameList;

    /**
     * Returns the stored list itself, not a copy, so it may be null, and edits to it change this
     * object.
     */
    public List<Long> getBalanceList() {
        return balanceList;
    }

    public String getBcCode() {
        return bcCode;
    }

    public String getBcName() {
        return bcName;
    }

    public List<Long> getCustomerIdList() {
        return customerIdList;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public List<Long> getReceiptAmountList() {
        return receiptAmountList;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getTotalBalanceAmount() {
        return totalBalanceAmount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<String> getUserDefinedIdList() {
        return userDefinedIdList;
    }

    public void setBalanceList(List<Long> balanceList) {
        this.balanceList = balanceList;
    }

    public void setBcCode(String bcCode) {
        this.bcCode = bcCode;
    }

    public void setBcName(String bcName) {
        this.bcName = bcName;
    }

    public void setCustomerIdList(List<Long> customerIdList) {
        this.customerIdList = customerIdList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public void setReceiptAmountList(List<Long> receiptAmountList) {
        this.receiptAmountList = receiptAmountList;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalBalanceAmount(long totalBalanceAmount) {
        this.totalBalanceAmount = totalBalanceAmount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserDefinedIdList(List<String> userDefinedIdList) {
        this.userDefinedIdList = userDefinedIdList;
    }
}
