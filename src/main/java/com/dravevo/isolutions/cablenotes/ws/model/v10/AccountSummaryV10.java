package com.dravevo.isolutions.cablenotes.ws.model.v10;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable snapshot of one customer's account and current billing figures, carried with its
 * bill preferences. No serialVersionUID is declared, so Java computes one from the class shape.
 * Adding, removing or retyping a field makes previously serialized bytes fail to deserialize with
 * InvalidClassException.
 */
public class AccountSummaryV10 implements Serializable
{
    /**
     * Boxed Long, so it stays null until set. Every other numeric field here is primitive and
     * reads 0 when never set, which cannot be told apart from a real zero.
     */
    private Long customerId;

    private String name;

    private String address;

    private String smartCardNo;

    private String settopBoxNo;

    private String cafNo;

    private String mobileNo;

    private String connectionStatus;

    private String connectionType;

    private String packageName;

    /**
     * The dates here are plain long values, not Date objects, and one never set reads as 0.
     */
    private long serviceDate;

    /**
     * Nothing here checks that fromBillingDate is not after toBillingDate.
     */
    private long fromBillingDate;

    private long toBillingDate;

    private String billingCycle;

    /**
     * Amounts are double, so sums carry binary rounding error: 0.1 + 0.2 gives
     * 0.30000000000000004. Round before display or before comparing totals for equality.
     */
    private double ob;

    private double fc;

    private double adjustments;

    private double monthlyCharge;

    private double serviceTax;

    private double entertainmentTax;

    private double interest;

    private double cb;

    private double totalDue;

    private double paidAmount;

    /**
     * Reads 0 when the sender does not set it.
     */
    private int appVer;

    /**
     * The reconnection and disconnection dates are independent, and nothing here orders one
     * against the other.
     */
    private long lastReconnectionDate;

    private long lastDisconnectionDate;

    /**
     * Null until set, not an empty list.
     */
    private List<BillPreferenceWrapperV10>  billPreferenceList;

    /**
     * @return the customerId
     */
    public Long getCustomerId()
    {
        return customerId;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(Long customerId)
    {
        this.customerId = customerId;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * @return the smartCardNo
     */
    public String getSmartCardNo()
    {
        return smartCardNo;
    }

    /**
     * @param smartCardNo the smartCardNo to set
     */
    public void setSmartCardNo(String smartCardNo)
    {
        this.smartCardNo = smartCardNo;
    }

    /**
     * @return the settopBoxNo
     */
    public String getSettopBoxNo()
    {
        return settopBoxNo;
    }

    /**
     * @param settopBoxNo the settopBoxNo to set
     */
    public void setSettopBoxNo(String settopBoxNo)
    {
        this.settopBoxNo = settopBoxNo;
    }

    /**
     * @return the cafNo
     */
    public String getCafNo()
    {
        return cafNo;
    }

    /**
     * @param cafNo the cafNo to set
     */
    public void setCafNo(String cafNo)
    {
        this.cafNo = cafNo;
    }

    /**
     * @return the mobileNo
     */
    public String getMobileNo()
    {
        return mobileNo;
    }

    /**
     * @param mobileNo the mobileNo to set
     */
    public void setMobileNo(String mobileNo)
    {
        this.mobileNo = mobileNo;
    }

    /**
     * @return the connectionStatus
     */
    public String getConnectionStatus()
    {
        return connectionStatus;
    }

    /**
     * @param connectionStatus the connectionStatus to set
     */
    public void setConnectionStatus(String connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }

    /**
     * @return the connectionType
     */
    public String getConnectionType()
    {
        return connectionType;
    }

    /**
     * @param connectionType the connectionType to set
     */
    public void setConnectionType(String connectionType)
    {
        this.connectionType = connectionType;
    }

    /**
     * @return the packageName
     */
    public String getPackageName()
    {
        return packageName;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * @return the serviceDate
     */
    public long getServiceDate()
    {
        return serviceDate;
    }

    /**
     * @param serviceDate the serviceDate to set
     */
    public void setServiceDate(long serviceDate)
    {
        this.serviceDate = serviceDate;
    }

    /**
     * @return the fromBillingDate
     */
    public long getFromBillingDate()
    {
        return fromBillingDate;
    }

    /**
     * @param fromBillingDate the fromBillingDate to set
     */
    public void setFromBillingDate(long fromBillingDate)
    {
        this.fromBillingDate = fromBillingDate;
    }

    /**
     * @return the toBillingDate
     */
    public long getToBillingDate()
    {
        return toBillingDate;
    }

    /**
     * @param toBillingDate the toBillingDate to set
     */
    public void setToBillingDate(long toBillingDate)
    {
        this.toBillingDate = toBillingDate;
    }

    /**
     * @return the billingCycle
     */
    public String getBillingCycle()
    {
        return billingCycle;
    }

    /**
     * @param billingCycle the billingCycle to set
     */
    public void setBillingCycle(String billingCycle)
    {
        this.billingCycle = billingCycle;
    }

    /**
     * @return the ob
     */
    public double getOb()
    {
        return ob;
    }

    /**
     * @param ob the ob to set
     */
    public void setOb(double ob)
    {
        this.ob = ob;
    }

    /**
     * @return the fc
     */
    public double getFc()
    {
        return fc;
    }

    /**
     * @param fc the fc to set
     */
    public void setFc(double fc)
    {
        this.fc = fc;
    }

    /**
     * @return the adjustments
     */
    public double getAdjustments()
    {
        return adjustments;
    }

    /**
     * @param adjustments the adjustments to set
     */
    public void setAdjustments(double adjustments)
    {
        this.adjustments = adjustments;
    }

    /**
     * @return the monthlyCharge
     */
    public double getMonthlyCharge()
    {
        return monthlyCharge;
    }

    /**
     * @param monthlyCharge the monthlyCharge to set
     */
    public void setMonthlyCharge(double monthlyCharge)
    {
        this.monthlyCharge = monthlyCharge;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    /**
     * @return the entertainmentTax
     */
    public double getEntertainmentTax()
    {
        return entertainmentTax;
    }

    /**
     * @param entertainmentTax the entertainmentTax to set
     */
    public void setEntertainmentTax(double entertainmentTax)
    {
        this.entertainmentTax = entertainmentTax;
    }

    /**
     * @return the interest
     */
    public double getInterest()
    {
        return interest;
    }

    /**
     * @param interest the interest to set
     */
    public void setInterest(double interest)
    {
        this.interest = interest;
    }

    /**
     * @return the cb
     */
    public double getCb()
    {
        return cb;
    }

    /**
     * @param cb the cb to set
     */
    public void setCb(double cb)
    {
        this.cb = cb;
    }

    /**
     * @return the totalDue
     */
    public double getTotalDue()
    {
        return totalDue;
    }

    /**
     * @param totalDue the totalDue to set
     */
    public void setTotalDue(double totalDue)
    {
        this.totalDue = totalDue;
    }

    /**
     * @return the paidAmount
     */
    public double getPaidAmount()
    {
        return paidAmount;
    }

    /**
     * @param paidAmount the paidAmount to set
     */
    public void setPaidAmount(double paidAmount)
    {
        this.paidAmount = paidAmount;
    }

    /**
     * @return the appVer
     */
    public int getAppVer()
    {
        return appVer;
    }

    /**
     * @param appVer the appVer to set
     */
    public void setAppVer(int appVer)
    {
        this.appVer = appVer;
    }

    public long getLastReconnectionDate() {
        return lastReconnectionDate;
    }

    public void setLastReconnectionDate(long lastReconnectionDate) {
        this.lastReconnectionDate = lastReconnectionDate;
    }

    public long getLastDisconnectionDate() {
        return lastDisconnectionDate;
    }

    public void setLastDisconnectionDate(long lastDisconnectionDate) {
        this.lastDisconnectionDate = lastDisconnectionDate;
    }

    public List<BillPreferenceWrapperV10> getBillPreferenceList() {
        return billPreferenceList;
    }

    /**
     * The list is kept by reference, not copied. Later changes made by the caller, or through
     * getBillPreferenceList, show up in this object.
     */
    public void setBillPreferenceList(List<BillPreferenceWrapperV10> billPreferenceList) {
        this.billPreferenceList = billPreferenceList;
    }
}
