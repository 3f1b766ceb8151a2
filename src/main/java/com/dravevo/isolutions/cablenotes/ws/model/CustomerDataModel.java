/*
 * Holds one customer's record as a flat set of fields: identity and contact details, area,
 * connection and set-top box details, package and charges, tax and payment amounts, and billing,
 * payment, service and connection dates. Every field has a getter and a setter that store and
 * return the value unchanged, with no validation and no derived values. CustomerDataWrapper
 * carries a list of these.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * A new instance has every numeric field 0 and every String null, so an unset amount or date
 * cannot be told apart from a real 0.
 */
public class CustomerDataModel {
    /**
     * Money amounts here are double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004;
     * rounding for display or comparison is left to callers.
     */
    private double adjustments;
    private String address;
    private String area;
    /**
     * areaId is kept separately from the area text, and nothing here keeps the two consistent.
     */
    private long areaId;
    private String billingCycle;
    private String cafNo;
    private double cb;
    private String connectionStatus;
    private String connectionType;
    /**
     * customerId is a primitive long, so it cannot be null and reads 0 when never set.
     */
    private long customerId;
    private double entertainmentTax;
    private double fc;
    /**
     * Dates here are raw long values with no unit conversion or range check; fromBillingDate is
     * not checked against toBillingDate.
     */
    private long fromBillingDate;
    private String gstin;
    private String houseNo;
    private double interest;
    /**
     * lastPaymentDate pairs with lastPaymentAmount, but each is set on its own, so one may be
     * updated without the other.
     */
    private long lastPaymentDate;
    /**
     * Unlike the other amounts this one is a long, so the caller must round or truncate a
     * fractional value before calling setLastPaymentAmount.
     */
    private long lastPaymentAmount;
    private long lastDisconnectionDate;
    private long lastReconnectionDate;
    private String main;
    /**
     * mobileNo is stored as text, so leading zeros and symbols are kept as given.
     */
    private String mobileNo;
    private double monthlyCharge;
    private String name;
    /**
     * Connection count defaults to 0 and accepts any int, including negative values.
     */
    private int noOfConn;
    private double ob;
    private String packageName;
    private double paidAmount;
    private String settopBoxNo;
    private double serviceTax;
    private long toBillingDate;
    /**
     * totalDue is stored as given, not computed from monthlyCharge, serviceTax, entertainmentTax,
     * interest, adjustments or paidAmount. A caller that sets only monthlyCharge to 250.0 still
     * reads totalDue as 0.0.
     */
    private double totalDue;
    private String vcNo;
    /**
     * serviceDate is also a raw long, set independently of the billing dates.
     */
    private long serviceDate;
    /**
     * accountNo and userDefinedId are free-form Strings kept alongside the numeric customerId; no
     * uniqueness or format is enforced here.
     */
    private String accountNo;
    private String userDefinedId;

    public String getAccountNo() {
        return accountNo;
    }

    public String getAddress() {
        return address;
    }

    public double getAdjustments() {
        return adjustments;
    }

    public String getArea() {
        return area;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    public String getCafNo() {
        return cafNo;
    }

    public double getCb() {
        return cb;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public long getCustomerId() {
        return customerId;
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

    public String getHouseNo() {
        return houseNo;
    }

    public double getInterest() {
        return interest;
    }

    public long getLastDisconnectionDate() {
        return lastDisconnectionDate;
    }

    public long getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public long getLastPaymentDate() {
        return lastPaymentDate;
    }

    public long getLastReconnectionDate() {
        return lastReconnectionDate;
    }

    public String getMain() {
        return main;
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

    public long getServiceDate() {
        return serviceDate;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public String getSettopBoxNo() {
        return settopBoxNo;
    }

    public long getToBillingDate() {
        return toBillingDate;
    }

    public double getTotalDue() {
        return totalDue;
    }

    public String getUserDefinedId() {
        return userDefinedId;
    }

    public String getVcNo() {
        return vcNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdjustments(double adjustments) {
        this.adjustments = adjustments;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setBillingCycle(String billingCycle) {
        this.billingCycle = billingCycle;
    }

    public void setCafNo(String cafNo) {
        this.cafNo = cafNo;
    }

    public void setCb(double cb) {
        this.cb = cb;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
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

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setLastDisconnectionDate(long lastDisconnectionDate) {
        this.lastDisconnectionDate = lastDisconnectionDate;
    }

    public void setLastPaymentAmount(long lastPaymentAmount) {
        this.lastPaymentAmount = lastPaymentAmount;
    }

    public void setLastPaymentDate(long lastPaymentDate) {
        this.lastPaymentDate = lastPaymentDate;
    }

    public void setLastReconnectionDate(long lastReconnectionDate) {
        this.lastReconnectionDate = lastReconnectionDate;
    }

    public void setMain(String main) {
        this.main = main;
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
        this.paidAmount = paidAmount;
    }

    public void setServiceDate(long serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setSettopBoxNo(String settopBoxNo) {
        this.settopBoxNo = settopBoxNo;
    }

    public void setToBillingDate(long toBillingDate) {
        this.toBillingDate = toBillingDate;
    }

    public void setTotalDue(double totalDue) {
        this.totalDue = totalDue;
    }

    public void setUserDefinedId(String userDefinedId) {
        this.userDefinedId = userDefinedId;
    }

    public void setVcNo(String vcNo) {
        this.vcNo = vcNo;
    }
}
