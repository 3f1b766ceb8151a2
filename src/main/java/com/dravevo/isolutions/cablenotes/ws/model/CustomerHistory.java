/*
 * Gathers one customer's profile fields with two lists, one of payment summaries and one of bill
 * summaries, through getters and setters that store and return values unchanged. The lists are
 * held by reference, so a caller that changes the list it passed in or got back also changes what
 * this object holds.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class CustomerHistory {
    /**
     * customerId is a boxed Long, unlike the primitive long in CustomerDataModel and
     * CustomerMobileNoUpdate, so it can be null; assigning a null getCustomerId() result to a long
     * throws NullPointerException.
     */
    private Long customerId;
    private String name;
    private String address;
    private String mobileNo;
    private String emailId;
    private String landlineNo;
    /**
     * Card and box numbers are text and are not checked for format or emptiness.
     */
    private String smartCardNo;
    private String setTopBoxNo;
    private String userDefinedId;
    /**
     * These dates are raw long values that default to 0, so an unknown birth or anniversary date
     * reads the same as 0.
     */
    private long serviceDate;
    private long dateOfBirth;
    private long dateOfAnniversary;
    /**
     * gender and category are free-form Strings; no fixed set of values is enforced.
     */
    private String gender;
    /**
     * The charge is a double, while the amounts in CustomerPaymentSummary and CustomerBillSummary
     * are long.
     */
    private double monthlyCharge;
    private String category;
    /**
     * Both lists start null rather than empty, so callers iterating them must check for null
     * first.
     */
    private List<CustomerPaymentSummary> paymentSummary;
    private List<CustomerBillSummary> billSummary;

    public String getAddress() {
        return address;
    }

    public List<CustomerBillSummary> getBillSummary() {
        return billSummary;
    }

    public String getCategory() {
        return category;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public long getDateOfAnniversary() {
        return dateOfAnniversary;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getGender() {
        return gender;
    }

    public String getLandlineNo() {
        return landlineNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public double getMonthlyCharge() {
        return monthlyCharge;
    }

    public String getName() {
        return name;
    }

    public List<CustomerPaymentSummary> getPaymentSummary() {
        return paymentSummary;
    }

    public long getServiceDate() {
        return serviceDate;
    }

    public String getSetTopBoxNo() {
        return setTopBoxNo;
    }

    public String getSmartCardNo() {
        return smartCardNo;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBillSummary(List<CustomerBillSummary> billSummary) {
        this.billSummary = billSummary;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setDateOfAnniversary(long dateOfAnniversary) {
        this.dateOfAnniversary = dateOfAnniversary;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLandlineNo(String landlineNo) {
        this.landlineNo = landlineNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setMonthlyCharge(double monthlyCharge) {
        this.monthlyCharge = monthlyCharge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentSummary(List<CustomerPaymentSummary> paymentSummary) {
        this.paymentSummary = paymentSummary;
    }

    public void setServiceDate(long serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setSetTopBoxNo(String setTopBoxNo) {
        this.setTopBoxNo = setTopBoxNo;
    }

    public void setSmartCardNo(String smartCardNo) {
        this.smartCardNo = smartCardNo;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }
}
