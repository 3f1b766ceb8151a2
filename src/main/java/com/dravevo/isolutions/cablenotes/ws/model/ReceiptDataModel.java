/*
 * Holds the data for a single receipt: amount, number, date, customer, payment mode with optional
 * bank and cheque details, a device id, a bcCode, and an optional position with its accuracy.
 * Every field is private and has one plain getter and one plain setter. No method checks, converts
 * or relates values, so an instance reads back exactly what was last set. Unset primitive fields
 * read as 0, while the boxed ones (chequeDate, latitude, longitude, accuracy) read as null.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class ReceiptDataModel {
    /**
     * A long, so only whole amounts fit: 250 can be stored, 250.75 cannot.
     */
    private long receiptAmount;
    private String paymentMode;
    private long receiptNo;
    private long receiptDate;
    private long customerId;
    private String bankName;
    private String chequeNo;
    /**
     * Boxed Long, unlike receiptDate, so it stays null until setChequeDate is called; unboxing
     * that null into a long throws NullPointerException.
     */
    private Long chequeDate;
    private String deviceId;
    private String bcCode;
    /**
     * Boxed Doubles, so a missing position stays null instead of reading as 0.0.
     */
    private Double latitude;
    private Double longitude;
    private Double accuracy;

    public Double getAccuracy() {
        return accuracy;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBcCode() {
        return bcCode;
    }

    public Long getChequeDate() {
        return chequeDate;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public long getReceiptAmount() {
        return receiptAmount;
    }

    public long getReceiptDate() {
        return receiptDate;
    }

    public long getReceiptNo() {
        return receiptNo;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBcCode(String bcCode) {
        this.bcCode = bcCode;
    }

    public void setChequeDate(Long chequeDate) {
        this.chequeDate = chequeDate;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setReceiptAmount(long receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setReceiptDate(long receiptDate) {

        this.receiptDate = receiptDate;
    }

    public void setReceiptNo(long receiptNo) {
        this.receiptNo = receiptNo;
    }
}
