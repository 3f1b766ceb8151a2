/*
 * Plain data holder with one getter and setter per field and no logic; each field is a primitive
 * or a String, so the object serializes as a whole when it goes into the Bundle.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.io.Serializable;

/**
 * A bill collector's last known position and last receipt. Serializable because it travels in a
 * Bundle inside LastCollectionWrapper. receiptDate and lastSeen are epoch milliseconds; a
 * customerNo of 0 means no receipt yet.
 */
public class LastCollectionSummary implements Serializable {
    private String address;
    private long amount;
    /**
     * code and name are held as given; no setter checks them, and until set they are null like the
     * other strings.
     */
    private String code;
    private String customerName;
    /**
     * customerNo is a numeric key kept beside the string userDefinedId; neither is derived from
     * the other here.
     */
    private long customerNo;
    /**
     * Two separate epoch-millisecond times; nothing here ties lastSeen to receiptDate or orders
     * them, and an unset one reads 0.
     */
    private long lastSeen;
    /**
     * Doubles defaulting to 0.0, so a position never set reads as 0, 0, which the class does not
     * tell apart from a real one.
     */
    private double latitude;
    private double longitude;
    private String name;
    private long receiptDate;
    private String userDefinedId;

    public String getAddress() {
        return address;
    }

    public long getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getCustomerNo() {
        return customerNo;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public long getReceiptDate() {
        return receiptDate;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNo(long customerNo) {
        this.customerNo = customerNo;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiptDate(long receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }
}
