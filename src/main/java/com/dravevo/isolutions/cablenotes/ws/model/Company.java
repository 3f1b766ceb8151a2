/*
 * Plain data holder with a getter and setter for each of its seven fields and no logic or checks.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * The account (tenant) a collector signs in to, as stored in table company. serverDate is the
 * server's time in epoch milliseconds.
 */
public class Company {
    private String address;
    /**
     * The strings, message among them, stay null until their setters run.
     */
    private String message;
    private String mobileNo;
    private String name;
    private String place;
    /**
     * A long, so a value never set reads 0, the epoch start, rather than as missing.
     */
    private long serverDate;
    /**
     * Held as given; nothing here checks or formats the tenant id.
     */
    private String tenantId;

    public String getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public long getServerDate() {
        return serverDate;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
