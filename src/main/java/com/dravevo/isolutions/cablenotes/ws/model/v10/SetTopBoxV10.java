/*
 * Holds one set-top box record: its id, the customerId and categoryId it belongs to, its card, box
 * and serial numbers, its brand, its installation date and the charges tied to it.
 * CnBillPreferenceV10 embeds it. Jackson fills it through setters and skips unknown properties.
 * The class has no logic and no validation.
 */
package com.dravevo.isolutions.cablenotes.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetTopBoxV10 implements Serializable {

    private long id;

    /**
     * customerId is a primitive long here but a Long in AccountSummaryV10. A null id from that
     * class must be handled before it is copied here, or unboxing throws NullPointerException.
     */
    private long customerId;

    private long categoryId;

    /**
     * cafNo, settopBoxNo and smartCardNo repeat fields of the same names in AccountSummaryV10, and
     * nothing keeps the copies in sync.
     */
    private String cafNo;

    private String settopBoxNo;

    private String smartCardNo;

    private String serialNo;

    private String brand;

    /**
     * installationDate is a mutable Date returned as the stored instance, so edits made through
     * the getter change this record.
     */
    private Date installationDate;

    private double installationCharge;

    private double monthlyCharge;

    /**
     * settopBoxPrice is a long while the charges are doubles, so a fractional price cannot be
     * held; a cast such as (long) 1499.75 stores 1499.
     */
    private long settopBoxPrice;

    private double payChannelCharge;


    public String getBrand() {
        return brand;
    }

    public String getCafNo() {
        return cafNo;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public long getId() {
        return id;
    }

    public double getInstallationCharge() {
        return installationCharge;
    }

    public Date getInstallationDate() {
        return installationDate;
    }

    public double getMonthlyCharge() {
        return monthlyCharge;
    }

    public double getPayChannelCharge() {
        return payChannelCharge;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSettopBoxNo() {
        return settopBoxNo;
    }

    public long getSettopBoxPrice() {
        return settopBoxPrice;
    }

    public String getSmartCardNo() {
        return smartCardNo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCafNo(String cafNo) {
        this.cafNo = cafNo;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstallationCharge(double installationCharge) {
        this.installationCharge = installationCharge;
    }

    public void setInstallationDate(Date installationDate) {
        this.installationDate = installationDate;
    }

    public void setMonthlyCharge(double monthlyCharge) {
        this.monthlyCharge = monthlyCharge;
    }

    public void setPayChannelCharge(double payChannelCharge) {
        this.payChannelCharge = payChannelCharge;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSettopBoxNo(String settopBoxNo) {
        this.settopBoxNo = settopBoxNo;
    }

    public void setSettopBoxPrice(long settopBoxPrice) {
        this.settopBoxPrice = settopBoxPrice;
    }

    public void setSmartCardNo(String smartCardNo) {
        this.smartCardNo = smartCardNo;
    }
}
