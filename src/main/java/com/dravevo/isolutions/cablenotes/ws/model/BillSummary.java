/*
 * Plain data holder with one getter and setter per field and no logic or checks.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * One customer row of the due, not-paid and search lists. balance is whole rupees.
 */
public class BillSummary {
    private String address;
    /**
     * A long of whole rupees, so no paise are carried; 0 is both the default and a real zero
     * balance.
     */
    private long balance;
    /**
     * customerId is a numeric key apart from the string userDefinedId; neither is derived from the
     * other here.
     */
    private long customerId;
    private String name;
    private String userDefinedId;

    public String getAddress() {
        return address;
    }

    public long getBalance() {
        return balance;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }
}
