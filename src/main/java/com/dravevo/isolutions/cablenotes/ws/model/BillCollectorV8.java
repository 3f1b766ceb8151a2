/*
 * Carries one collector's settings as plain fields, each with a getter and a setter and no other
 * logic: printer choice and address, which optional lines go on a printed bill, which edits and
 * features are switched on, the next receipt number, a token, and the collector's name and mobile
 * number. ConfigData pairs one of these with a Company. Nothing is checked, trimmed or derived on
 * set, so each getter returns exactly what was last set or the Java default.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * A new instance has every boolean false, nextReceiptNo 0 and every String null, so any flag that
 * is never set reads as switched off.
 */
public class BillCollectorV8 {

    /**
     * Free-form String with no set of allowed values enforced here, so a caller comparing it must
     * also handle null.
     */
    private String billingDetailsType;
    private String printerType;
    /**
     * Stored as given with no format check, so an empty or malformed value passes through
     * unchanged.
     */
    private String printerMacAddress;
    /**
     * Kept as a String rather than a number, so a caller that needs a numeric size must parse it
     * and handle null or non-numeric text itself.
     */
    private String oldPrinterFontSize;
    /**
     * Each print flag is independent: turning one on changes no other, and all of them start
     * false.
     */
    private boolean printSmartCardNo;
    private boolean printAddressMobileNo;
    private boolean printSettopboxNo;
    private boolean printPackageName;
    private String code;
    private boolean printCustomerId;
    /**
     * Editing flags are only stored here; this class does not block an edit when a flag is false,
     * so callers must check the getter themselves.
     */
    private boolean enableNameEditing;
    private boolean enableMobileNoEditing;
    private boolean printNoOfConnections;
    private boolean enableBCSummary;
    private boolean enableBillPrinting;
    private boolean enableOffline;
    private boolean enableSettopboxEditing;
    /**
     * Held as a long and never incremented by this class. After issuing a receipt the caller must
     * call setNextReceiptNo with the following number, e.g. 1041 after printing 1040, or the same
     * number is read again.
     */
    private long nextReceiptNo;
    /**
     * Kept as plain text alongside the other settings; whatever is passed to setToken is returned
     * unchanged by getToken.
     */
    private String token;
    private String mobileNo;
    private String name;
    private boolean enableGps;
    private boolean enableRePrint;
    private boolean enableCustomerHistory;

    public String getBillingDetailsType() {
        return billingDetailsType;
    }

    public String getCode() {
        return code;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public long getNextReceiptNo() {
        return nextReceiptNo;
    }

    public String getOldPrinterFontSize() {
        return oldPrinterFontSize;
    }

    public String getPrinterMacAddress() {
        return printerMacAddress;
    }

    public String getPrinterType() {
        return printerType;
    }

    public String getToken() {
        return token;
    }

    /**
     * Boolean getters use the is prefix, so JavaBeans-style tools read this as the property
     * enableBCSummary.
     */
    public boolean isEnableBCSummary() {
        return enableBCSummary;
    }

    public boolean isEnableBillPrinting() {
        return enableBillPrinting;
    }

    public boolean isEnableCustomerHistory() {
        return enableCustomerHistory;
    }

    public boolean isEnableGps() {
        return enableGps;
    }

    public boolean isEnableMobileNoEditing() {
        return enableMobileNoEditing;
    }

    public boolean isEnableNameEditing() {
        return enableNameEditing;
    }

    public boolean isEnableOffline() {
        return enableOffline;
    }

    public boolean isEnableRePrint() {
        return enableRePrint;
    }

    public boolean isEnableSettopboxEditing() {
        return enableSettopboxEditing;
    }

    public boolean isPrintAddressMobileNo() {
        return printAddressMobileNo;
    }

    public boolean isPrintCustomerId() {
        return printCustomerId;
    }

    public boolean isPrintNoOfConnections() {
        return printNoOfConnections;
    }

    public boolean isPrintPackageName() {
        return printPackageName;
    }

    public boolean isPrintSettopboxNo() {
        return printSettopboxNo;
    }

    public boolean isPrintSmartCardNo() {
        return printSmartCardNo;
    }

    public void setBillingDetailsType(String billingDetailsType) {
        this.billingDetailsType = billingDetailsType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnableBCSummary(boolean enableBCSummary) {
        this.enableBCSummary = enableBCSummary;
    }

    public void setEnableBillPrinting(boolean enableBillPrinting) {
        this.enableBillPrinting = enableBillPrinting;
    }

    public void setEnableCustomerHistory(boolean enableCustomerHistory) {
        this.enableCustomerHistory = enableCustomerHistory;
    }

    public void setEnableGps(boolean enableGps) {
        this.enableGps = enableGps;
    }

    public void setEnableMobileNoEditing(boolean enableMobileNoEditing) {
        this.enableMobileNoEditing = enableMobileNoEditing;
    }

    public void setEnableNameEditing(boolean enableNameEditing) {
        this.enableNameEditing = enableNameEditing;
    }

    public void setEnableOffline(boolean enableOffline) {
        this.enableOffline = enableOffline;
    }

    public void setEnableRePrint(boolean enableRePrint) {
        this.enableRePrint = enableRePrint;
    }

    public void setEnableSettopboxEditing(boolean enableSettopboxEditing) {
        this.enableSettopboxEditing = enableSettopboxEditing;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextReceiptNo(long nextReceiptNo) {
        this.nextReceiptNo = nextReceiptNo;
    }

    public void setOldPrinterFontSize(String oldPrinterFontSize) {
        this.oldPrinterFontSize = oldPrinterFontSize;
    }

    public void setPrintAddressMobileNo(boolean printAddressMobileNo) {
        this.printAddressMobileNo = printAddressMobileNo;
    }

    public void setPrintCustomerId(boolean printCustomerId) {
        this.printCustomerId = printCustomerId;
    }

    public void setPrintNoOfConnections(boolean printNoOfConnections) {
        this.printNoOfConnections = printNoOfConnections;
    }

    public void setPrintPackageName(boolean printPackageName) {
        this.printPackageName = printPackageName;
    }

    public void setPrintSettopboxNo(boolean printSettopboxNo) {
        this.printSettopboxNo = printSettopboxNo;
    }

    public void setPrintSmartCardNo(boolean printSmartCardNo) {
        this.printSmartCardNo = printSmartCardNo;
    }

    public void setPrinterMacAddress(String printerMacAddress) {
        this.printerMacAddress = printerMacAddress;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
