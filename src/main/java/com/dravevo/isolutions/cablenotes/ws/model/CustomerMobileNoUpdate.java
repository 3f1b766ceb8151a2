/*
 * Pairs a customer id with a new mobile number. customerId is a primitive long, so an unset id
 * reads 0, and mobileNo is stored without any format check.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class CustomerMobileNoUpdate {
    private long customerId;
    private String mobileNo;

    public long getCustomerId() {
        return customerId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
