/*
 * Holds one billing preference: its own id, the billMasterId and setTopBoxId it links to, and a
 * start and end Date. It also holds counts of Hd, Sd, Fta and pay channels, base and add-on Ncf
 * figures with their channel counts, and the money lines from total through grandTotal. It embeds
 * a full SetTopBoxV10 next to setTopBoxId. The class only stores values and computes or checks no
 * total, tax or count. Jackson fills it through the setters and skips properties it does not
 * declare.
 */
package com.dravevo.isolutions.cablenotes.ws.model.v10;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * As with the mapping class, the default serialVersionUID follows the fields, so changing them
 * stops older serialized copies from being read.
 */
@SuppressWarnings("serial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CnBillPreferenceV10 implements Serializable {

    //billing preference fields
    private long id;

    private long billMasterId;

    private long setTopBoxId;

    /**
     * startDate and endDate are mutable java.util.Date objects, stored and returned as the same
     * instance, so changing a returned Date changes this preference. AccountSummaryV10 keeps its
     * dates as long values instead. Nothing checks that endDate falls after startDate, and either
     * may be null.
     */
    private Date startDate;

    private Date endDate;

    /**
     * The four channel counts are plain ints set by the caller. Nothing here keeps them in step
     * with the bouquets and payChannels lists in BillPreferenceWrapperV10.
     */
    private int noOfHdFtaChannels;

    private int noOfSdFtaChannels;

    private int noOfHdPayChannels;

    private int noOfSdPayChannels;

    /**
     * baseNcf and addOnNcf are doubles, while noOfAddOnNcf and the Ncf channel counts are ints.
     * The class never multiplies or sums them.
     */
    private double baseNcf;

    private int noOfNcfFtaChannels;

    private int noOfNcfPayChannels;

    private double addOnNcf;

    private int noOfAddOnNcf;

    private int noOfAddOnNcfFtaChannels;

    private int noOfAddOnNcfPayChannels;

    private double total;

    private double gstAmount;

    /**
     * gstPer and gstAmount are stored separately, so setting one does not update the other.
     */
    private double gstPer;

    private double adjustment;

    private double serviceCharge;

    private double roundOff;

    /**
     * grandTotal is an int, while total, gstAmount, adjustment, serviceCharge and roundOff are
     * doubles. Assigning a double to it needs an explicit cast that drops the fraction: (int)
     * 499.9 gives 499, and (int) -0.5 gives 0.
     */
    private int grandTotal;

    /**
     * The embedded box and setTopBoxId are set separately, and setSetTopBox does not copy its id
     * into setTopBoxId. The two can therefore disagree, and setTopBox may be null while
     * setTopBoxId is non-zero.
     */
    private SetTopBoxV10 setTopBox;

    public double getAddOnNcf() {
        return addOnNcf;
    }

    public double getAdjustment() {
        return adjustment;
    }

    public double getBaseNcf() {
        return baseNcf;
    }

    public long getBillMasterId() {
        return billMasterId;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getGrandTotal() {
        return grandTotal;
    }

    public double getGstAmount() {
        return gstAmount;
    }

    public double getGstPer() {
        return gstPer;
    }

    public long getId() {
        return id;
    }

    public int getNoOfAddOnNcf() {
        return noOfAddOnNcf;
    }

    public int getNoOfAddOnNcfFtaChannels() {
        return noOfAddOnNcfFtaChannels;
    }

    public int getNoOfAddOnNcfPayChannels() {
        return noOfAddOnNcfPayChannels;
    }

    public int getNoOfHdFtaChannels() {
        return noOfHdFtaChannels;
    }

    public int getNoOfHdPayChannels() {
        return noOfHdPayChannels;
    }

    public int getNoOfNcfFtaChannels() {
        return noOfNcfFtaChannels;
    }

    public int getNoOfNcfPayChannels() {
        return noOfNcfPayChannels;
    }

    public int getNoOfSdFtaChannels() {
        return noOfSdFtaChannels;
    }

    public int getNoOfSdPayChannels() {
        return noOfSdPayChannels;
    }

    public double getRoundOff() {
        return roundOff;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public SetTopBoxV10 getSetTopBox() {
        return setTopBox;
    }

    public long getSetTopBoxId() {
        return setTopBoxId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public double getTotal() {
        return total;
    }

    public void setAddOnNcf(double addOnNcf) {
        this.addOnNcf = addOnNcf;
    }

    public void setAdjustment(double adjustment) {
        this.adjustment = adjustment;
    }

    public void setBaseNcf(double baseNcf) {
        this.baseNcf = baseNcf;
    }

    public void setBillMasterId(long billMasterId) {
        this.billMasterId = billMasterId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setGrandTotal(int grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setGstAmount(double gstAmount) {
        this.gstAmount = gstAmount;
    }

    public void setGstPer(double gstPer) {
        this.gstPer = gstPer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoOfAddOnNcf(int noOfAddOnNcf) {
        this.noOfAddOnNcf = noOfAddOnNcf;
    }

    public void setNoOfAddOnNcfFtaChannels(int noOfAddOnNcfFtaChannels) {
        this.noOfAddOnNcfFtaChannels = noOfAddOnNcfFtaChannels;
    }

    public void setNoOfAddOnNcfPayChannels(int noOfAddOnNcfPayChannels) {
        this.noOfAddOnNcfPayChannels = noOfAddOnNcfPayChannels;
    }

    public void setNoOfHdFtaChannels(int noOfHdFtaChannels) {
        this.noOfHdFtaChannels = noOfHdFtaChannels;
    }

    public void setNoOfHdPayChannels(int noOfHdPayChannels) {
        this.noOfHdPayChannels = noOfHdPayChannels;
    }

    public void setNoOfNcfFtaChannels(int noOfNcfFtaChannels) {
        this.noOfNcfFtaChannels = noOfNcfFtaChannels;
    }

    public void setNoOfNcfPayChannels(int noOfNcfPayChannels) {
        this.noOfNcfPayChannels = noOfNcfPayChannels;
    }

    public void setNoOfSdFtaChannels(int noOfSdFtaChannels) {
        this.noOfSdFtaChannels = noOfSdFtaChannels;
    }

    public void setNoOfSdPayChannels(int noOfSdPayChannels) {
        this.noOfSdPayChannels = noOfSdPayChannels;
    }

    public void setRoundOff(double roundOff) {
        this.roundOff = roundOff;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setSetTopBox(SetTopBoxV10 setTopBox) {
        this.setTopBox = setTopBox;
    }

    public void setSetTopBoxId(long setTopBoxId) {
        this.setTopBoxId = setTopBoxId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
