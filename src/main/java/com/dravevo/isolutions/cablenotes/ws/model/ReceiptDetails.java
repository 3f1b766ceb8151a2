/*
 * Collects the fields of one receipt in a single mutable object: customer identity and contact
 * fields, a set of balance and charge figures, receipt number, date and amount, payment details,
 * connection and package details, tax figures, billing period, the last payment and an optional
 * position. Each private field has one plain getter and one plain setter. None of them validates
 * input or computes one value from another, so totals and taxes hold whatever the caller set.
 * Unset primitive fields read as 0 or 0.0, and unset String and boxed fields read as null.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class ReceiptDetails {
    private String userDefinedId;
    private String name;
    private String address;
    private String mobileNo;
    private String customerMobileNo;
    /**
     * Boxed Long here, while ReceiptDataModel uses a primitive long; it stays null until set, and
     * unboxing that null into a long throws NullPointerException.
     */
    private Long customerId;

    /**
     * These seven figures are doubles and independent of each other: setting cb, ob, fc, interest
     * or adjustments does not change totalDue or paidAmount, so any relation between them must be
     * worked out before the setters are called.
     */
    private double adjustments;
    private double interest;
    private double cb;
    private double ob;
    private double fc;
    /**
     * Being a double, a sum stored here can carry binary rounding: 0.1 + 0.2 evaluates to
     * 0.30000000000000004, so a comparison with an exact value may fail.
     */
    private double totalDue;
    private double paidAmount;

    /**
     * Receipt amount, number and date are whole-number longs, while paidAmount above is a double;
     * the class stores the two amounts separately and never compares or copies one into the other.
     */
    private long receiptAmount;
    private long receiptNo;
    private long receiptDate;

    private String mrCode;
    private String towards;
    private String issuedBy;
    private String paymentMode;
    private String chequeOrDdOrMoNo;
    /**
     * A primitive long, so an unset date reads as 0 rather than null, unlike the boxed chequeDate
     * in ReceiptDataModel; 0 cannot be told apart from a date explicitly set to 0.
     */
    private long chequeOrDdOrMoDate;
    private String bankName;
    private String branchName;

    private String connectionType;
    private String packageName;
    private String billingCycle;
    private String smartCardNo;
    private String setTopBoxNo;
    /**
     * An int that defaults to 0; nothing stops a negative count from being set.
     */
    private int noOfConn;
    private String gstin;

    /**
     * Tax figures are stored as given; no rate is applied to any amount here.
     */
    private double serviceTax;
    private double entertainmentTax;
    /**
     * billMonth is free text, while fromBillingDate and toBillingDate are longs; no check keeps
     * the from value at or below the to value, or keeps billMonth consistent with them.
     */
    private String billMonth;
    private long fromBillingDate;
    private long toBillingDate;

    /**
     * Both default to 0 until set, so 0 is what reads back when no last payment was recorded on
     * this object.
     */
    private long lastPaymentDate;
    private long lastPaymentAmount;
    /**
     * Boxed Doubles, so a position can be absent and read back as null.
     */
    private Double latitude;
    private Double longitude;
    private Double accuracy;

    public Double getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public double getAdjustments() {
        return adjustments;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBillMonth() {
        return billMonth;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getBranchName() {
        return branchName;
    }

    public double getCb() {
        return cb;
    }

    public long getChequeOrDdOrMoDate() {
        return chequeOrDdOrMoDate;
    }

    public String getChequeOrDdOrMoNo() {
        return chequeOrDdOrMoNo;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public double getEntertainmentTax() {
        return entertainmentTax;
    }

    public double getFc() {
        return fc;
    }

    public long getFromBillingDate() {
        return fromBillingDate;
    }

    public String getGstin() {
        return gstin;
    }

    public double getInterest() {
        return interest;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public long getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public long getLastPaymentDate() {
        return lastPaymentDate;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMrCode() {
        return mrCode;
    }

    public String getName() {
        return name;
    }

    public int getNoOfConn() {
        return noOfConn;
    }

    public double getOb() {
        return ob;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPaidAmount() {
        return paidAmount;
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

    public double getServiceTax() {
        return serviceTax;
    }

    public String getSetTopBoxNo() {
        return setTopBoxNo;
    }

    public String getSmartCardNo() {
        return smartCardNo;
    }

    public long getToBillingDate() {
        return toBillingDate;
    }

    public double getTotalDue() {
        return totalDue;
    }

    public String getTowards() {
        return towards;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdjustments(double adjustments) {
        this.adjustments = adjustments;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBillMonth(String billMonth) {
        this.billMonth = billMonth;
    }

    public void setBillingCycle(String billingCycle) {
        this.billingCycle = billingCycle;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCb(double cb) {
        this.cb = cb;
    }

    public void setChequeOrDdOrMoDate(long chequeOrDdOrMoDate) {
        this.chequeOrDdOrMoDate = chequeOrDdOrMoDate;
    }

    public void setChequeOrDdOrMoNo(String chequeOrDdOrMoNo) {
        this.chequeOrDdOrMoNo = chequeOrDdOrMoNo;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public void setEntertainmentTax(double entertainmentTax) {
        this.entertainmentTax = entertainmentTax;
    }

    public void setFc(double fc) {
        this.fc = fc;
    }

    public void setFromBillingDate(long fromBillingDate) {
        this.fromBillingDate = fromBillingDate;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public void setLastPaymentAmount(long lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    public void setLastPaymentDate(long lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setMrCode(String mrCode) {
        this.mrCode = mrCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfConn(int noOfConn) {
        this.noOfConn = noOfConn;
    }

    public void setOb(double ob) {
        this.ob = ob;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPaidAmount(double paidAmount) {
        // Changes only paidAmount; receiptAmount keeps its value.
        this.paidAmount = paidAmount;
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

    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setSetTopBoxNo(String setTopBoxNo) {
        this.setTopBoxNo = setTopBoxNo;
    }

    public void setSmartCardNo(String smartCardNo) {
        this.smartCardNo = smartCardNo;
    }

    public void setToBillingDate(long toBillingDate) {
        this.toBillingDate = toBillingDate;
    }

    public void setTotalDue(double totalDue) {
        // Overwrites the stored total only; the balance and charge fields keep their values.
        this.totalDue = totalDue;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }
}
