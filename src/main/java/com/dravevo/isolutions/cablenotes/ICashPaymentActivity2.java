/*
 * Collects a payment for one cable connection, creates its receipt through a remote service and
 * can print that receipt on a paired Bluetooth printer. onCreate reads the customer's balances
 * from intent extras and, when bill printing is enabled, asks whether cash is being taken. Either
 * confirm button then validates the amount and cheque inputs into the static lastReceipt. The
 * printing path goes through printReceipt, which looks up the stored printer address, and the
 * non-printing path goes through confirmSubmitWithoutPrint; both take a lock with acquireLock and
 * start PaymentTask. PaymentTask creates the receipt in the background, picks one of the static
 * print methods by the bill collector's printer type, and releases the lock in onPaymentResult
 * before leaving the screen. The static receiptDetailsEnabled flag, set by confirmCashPayment,
 * decides whether the amount inputs are read and whether each print method adds its
 * receipt-details block.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jalvotra.AmountByWord;

import com.dravevo.isolutions.cablenotes.model2.DisplayMode;
import com.dravevo.isolutions.cablenotes.model2.FeatureFlags;
import com.dravevo.isolutions.cablenotes.model2.FontStyle;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.CustomerService;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.BillPreferenceWrapperV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.CnBillPreferenceMappingV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.CnBillPreferenceV10;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen state for one payment. The double fields hold balances passed in by the caller for
 * display. The connection number, the update flags and the customer fields feed PaymentTask. The
 * print methods are static and take everything they need as parameters, apart from the two static
 * fields below.
 */
public class ICashPaymentActivity2 extends BaseActivity {
	/**
	 * The receipt being submitted. Each confirm click replaces it with a new object. PaymentTask
	 * sends it to createReceipt and reads its customer id for the customer update.
	 * printSoftlandThermalReceipt reads its paid amount and closing balance when re-printing.
	 * Because it is static, it outlives this activity instance.
	 */
	static ReceiptDetails lastReceipt;
	/**
	 * When true, the confirm handlers read the amount, mode and cheque inputs, createReceipt
	 * receives true, and each print method adds its receipt-details block. It is static so the
	 * static print methods can read it. As a result its value carries over from an earlier screen
	 * until confirmCashPayment sets it again.
	 */
	private static boolean receiptDetailsEnabled;
	private EditText amountText;
	private Spinner paymentModeSpinner;
	private EditText chequeNoText;
	private DatePicker chequeDatePicker;
	private EditText bankNameText;
	/**
	 * Customer id as text. The confirm handlers parse it with Long.parseLong, and acquireLock
	 * stores it as the duplicate-request key.
	 */
	private String connectionNo;
	private String towards;
	/**
	 * Read from the "arrears" extra, with a default of 0, and written to the debug log in onCreate
	 * together with totalDue.
	 */
	private double arrears;
	private double interest;
	private double totalDue;
	Button confirmButton;
	Button confirmWithoutPrintButton;
	Button cancelButton;
	/**
	 * Created in onCreate, shown by PaymentTask.onPreExecute and dismissed in onPaymentResult.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Taken from the IS_FROM_REPORTS extra. When true, leaving this screen finishes it with a
	 * result for the caller. When false, leaving starts a new ICashActivity2 instead.
	 */
	private boolean fromReports;
	/**
	 * If this flag or updateCustomer is set, PaymentTask sends the customer fields below to
	 * CustomerService.updateCustomer before the receipt is created.
	 */
	private boolean updateSettopBox;
	private double openingBalance;
	private double closingBalance;
	private double subscriptionCharge;
	private double paidAmount;
	private double serviceTax;
	private double entertainmentTax;
	private double adjustments;
	/**
	 * Deserialized from the accountSummaryObj extra. Its bill preference list supplies one section
	 * per set-top box in the per-box print methods, and its size is printed as the box count.
	 */
	private AccountSummaryV10 accountSummary;
	private String settopBoxNo;
	private String smartCardNo;
	private String cafNo;
	private boolean updateCustomer;
	private String mobileNo;
	private String customerName;
	/**
	 * Set by acquireLock and reset by clearLock. While it is true, acquireLock refuses a second
	 * payment request.
	 */
	private Boolean isRequestSent = false;
	/**
	 * Connection number of the request that holds the lock, or null when no request holds it;
	 * cleared together with isRequestSent.
	 */
	private String duplicateLockCustomerId = null;


	/**
	 * Prints a flat receipt for the Analogic_Thermal printer type through BluetoothPrinter2. The
	 * order is: company header, print time, identifiers, customer, the bill period from
	 * receiptDetails, the balance breakdown, the optional receipt-details block, last payment,
	 * company message and collector footer. How much breakdown appears depends on the bill
	 * collector's billing-details type: Advanced adds GST lines to what Normal shows, and any
	 * other value leaves only the balance line. Text is laid out for 31-character lines.
	 */
	public static void printAnalogicReceipt(BluetoothPrinter2 printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		// The CPL32 command is sent before any text. The rules and centred header lines that
		// follow are 31 characters wide.
		printer.printCommand(PrintCommand.CPL32);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		// The phone line is printed only when the company number is non-null, not blank and not
		// exactly "0". For example, "0" or "   " leaves mobileNo empty, and the phone line is
		// skipped.
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 31);
		// The company name is wrapped in double-height on and off commands, so that line alone is
		// enlarged and the place below prints in normal font.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, companyName, PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, companyPlace, false);
		if(!mobileNo.equals("")) printer.printTextTruncated(PrintCommand.NORMAL_FONT, phoneNo, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		// The time printed is the device clock at the moment of printing, not the receipt date,
		// which appears separately in the details block.
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "     "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), false);
		// The customer id line depends on the collector's setting. The user-defined id below is
		// printed whenever it is non-blank, whatever the settings.
		if(billCollector.isPrintCustomerId()) printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "USER DEFINED ID : "+receiptDetails.getUserDefinedId(), PrintCommand.DOUBLE_HEIGHT_OFF, true);
		}
		// The heading is printed when the collector allows at least one of the two numbers and at
		// least one number is non-blank. Each number line below then checks its own flag and
		// value, so a heading can be followed by only one of the two numbers.
		if((billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo())&&(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()))) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SET-TOP BOX/SMART CARD NO", false);
		}
		if(billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			String settopBoxNo = " ";
			if(receiptDetails.getSetTopBoxNo() != null){
				settopBoxNo = receiptDetails.getSetTopBoxNo();
			}
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, settopBoxNo, true);
		}
		if(billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			String smartCardNo = " ";
			if(receiptDetails.getSmartCardNo() != null){
				smartCardNo = receiptDetails.getSmartCardNo();
			}
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, smartCardNo, true);
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "GSTIN : "+ receiptDetails.getGstin(), true);
		}
		// The package line depends only on the collector setting. A null package name therefore
		// prints as "PACKAGE: null" through string concatenation. The GSTIN line above, by
		// contrast, needs a non-blank value.
		if(billCollector.isPrintPackageName()) {
			printer.printText(PrintCommand.NORMAL_FONT, "PACKAGE: " + receiptDetails.getPackageName());
		}
		// The connection count is printed only when enabled and greater than zero, so an account
		// with 0 connections gets no line.
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NO OF CONNECTION: " + receiptDetails.getNoOfConn(), false);
		}
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		// With the address setting on, the name is followed by the address and the customer
		// mobile. Otherwise only the name is printed, under a shorter label.
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NAME & ADDRESS", false);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, receiptDetails.getName(), PrintCommand.DOUBLE_HEIGHT_OFF);
			printer.printText(PrintCommand.NORMAL_FONT, receiptDetails.getAddress());
			// The customer mobile is printed only if its trimmed form is exactly 10 characters.
			// "98765 43210" trims to 11 characters and is skipped, as is a null or blank value.
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) {
				printer.printTextTruncated(PrintCommand.NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);
			}
		}else {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NAME", false);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, receiptDetails.getName(), PrintCommand.DOUBLE_HEIGHT_OFF);
		}
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		// Billing dates are stored as epoch milliseconds in receiptDetails. They are wrapped in
		// Date objects and formatted with a two-digit year.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "  BILL ["+FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy")+" TO "+FormatUtils.formatDate( new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy")+ "]", PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  *****************************", false);
		// The billing-details type is compared as a string with the DisplayMode enum names, so it
		// must match Advanced or Normal exactly. Any other value, including a different case,
		// skips the connection, cycle, opening balance and subscription lines.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "CONNECTION TPYE  : "+receiptDetails.getConnectionType(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "BILLING CYCLE    : "+receiptDetails.getBillingCycle(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(receiptDetails.getFc()), false);
		}
		// GST is printed only in Advanced mode, as the service tax split into two equal halves. A
		// service tax of 36.00 prints 18.00 for CGST and 18.00 for SGST.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "GST@18%          ", false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  - CGST@9%      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  - SGST@9%      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0), false);
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "ADJUSTMENTS      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getAdjustments()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}
		// The balance line is printed in every mode, in double height.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()), PrintCommand.DOUBLE_HEIGHT_OFF, false);
		// In Advanced and Normal modes a rule closes the breakdown. Otherwise a blank line
		// separates the balance from what follows.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}else{
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		}
		// The receipt-details block depends on the static flag set by confirmCashPayment, not on a
		// parameter of this method.
		if(receiptDetailsEnabled) {
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "         RECEIPT DETAILS", PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "        *****************", false);
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "RECEIPT NO    : "+receiptDetails.getReceiptNo(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			// AmountByWord renders the receipt amount in words, with both language and currency
			// set to "en". The result is wrapped as "(Rs ... only)".
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.printText(PrintCommand.NORMAL_FONT, amountInWords);
			// Cheque lines appear for every payment mode other than Cash, compared without regard
			// to case. DD and MO payments therefore also print under the CHEQUE labels.
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "PAYMENT MODE: " + receiptDetails.getPaymentMode(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "BANK NAME   : " + receiptDetails.getBankName(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			}
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
			// Remaining balance is the closing balance minus this receipt's amount. A balance of
			// 500.00 with a receipt of 300 prints 200.00.
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}
		// Last-payment lines are printed only in Advanced or Normal mode and only when the date is
		// a positive epoch value. A date of 0 means no earlier-payment lines.
		if((billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"), false);
		}
		// A non-blank company message is printed in double height after a blank line.
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, company.getMessage(), PrintCommand.DOUBLE_HEIGHT_OFF);
		}
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		// The collector line joins the collector code and issuer name with a hyphen.
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy(), true);
		String collectorPhone = "";
		// The collector's phone follows the same rule as the company phone: a null, blank or "0"
		// value suppresses the line.
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printTextTruncated(PrintCommand.NORMAL_FONT, "MOBILE NO : "+collectorPhone, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SIGN      : ", false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "           THANK YOU", false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines of feed come before printAllDefault, which ends the job.
		printer.printSpaces(PrintCommand.NORMAL_FONT, 4);
		printer.printAllDefault();
	}

	/**
	 * Prints the same flat receipt as printAnalogicReceipt for the Coinel_Thermal printer type, on
	 * a SpoolPrinter. Text and size changes are added through the add calls, and the job ends with
	 * printAllDefault. Every text line needs its own addNewLine. A size set with addDoubleSize
	 * stays in force until addNormalSize, so each enlarged line is followed by a switch back.
	 * Unlike the Analogic layout, total due and previous payment sit on consecutive lines with no
	 * rule or blank between them.
	 */
	public static void printCoinelReceipt(SpoolPrinter printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		printer.sendInitCommand();
		printer.addTabStop();
		printer.addNormalSize();
		printer.addText("-------------------------------");
		printer.addNewLine();
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 31);
		// Only the company name is double size. addNormalSize right after its newline returns to
		// normal for the place and phone lines.
		printer.addDoubleSize();
		printer.addText(companyName);
		printer.addNewLine();
		printer.addNormalSize();
		printer.addText(companyPlace);
		printer.addNewLine();
		if(!mobileNo.equals("")) {
			printer.addText(phoneNo);
			printer.addNewLine();
		}
		printer.addText("-------------------------------");
		printer.addNewLine();
		printer.addText("     "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		printer.addNewLine();
		if(billCollector.isPrintCustomerId()) {
			printer.addDoubleSize();
			printer.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			printer.addNewLine();
		}
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.addDoubleSize();
			printer.addText("USER DEFINED ID : "+receiptDetails.getUserDefinedId());
			printer.addNewLine();
		}
		// Either identifier block can leave double size on, so normal size is set once here,
		// before the set-top box and other details.
		printer.addNormalSize();

		if((billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo())&&(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()))) {
			printer.addText("SET-TOP BOX/SMART CARD NO");
			printer.addNewLine();
		}
		if(billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			String settopBoxNo = " ";
			if(receiptDetails.getSetTopBoxNo() != null){
				settopBoxNo = receiptDetails.getSetTopBoxNo();
			}
			printer.addText(settopBoxNo);
			printer.addNewLine();
		}
		if(billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			String smartCardNo = " ";
			if(receiptDetails.getSmartCardNo() != null){
				smartCardNo = receiptDetails.getSmartCardNo();
			}
			printer.addText(smartCardNo);
			printer.addNewLine();
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.addText("GSTIN : "+ receiptDetails.getGstin());
			printer.addNewLine();
		}
		if(billCollector.isPrintPackageName()) {
			printer.addText("PACKAGE: " + receiptDetails.getPackageName());
			printer.addNewLine();
		}
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			printer.addText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
			printer.addNewLine();
		}
		// A bare newline gives the blank line that the other layouts produce with printSpaces.
		printer.addNewLine();
		if(billCollector.isPrintAddressMobileNo()) {
			printer.addText("NAME & ADDRESS");
			printer.addNewLine();
			printer.addDoubleSize();
			printer.addText(receiptDetails.getName());
			printer.addNewLine();
			printer.addNormalSize();
			printer.addText(receiptDetails.getAddress());
			printer.addNewLine();
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) {
				printer.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				printer.addNewLine();
			}
		}else {
			printer.addText("NAME");
			printer.addNewLine();
			printer.addDoubleSize();
			printer.addText(receiptDetails.getName());
			printer.addNewLine();
		}
		// The bill period is always double size. In the address branch this switches up from
		// normal; in the name-only branch the size is already double.
		printer.addDoubleSize();
		printer.addText("  BILL ["+FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy")+" TO "+FormatUtils.formatDate( new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy")+ "]");
		printer.addNewLine();
		printer.addNormalSize();
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("CONNECTION TPYE  : "+receiptDetails.getConnectionType());
			printer.addNewLine();
			printer.addText("BILLING CYCLE    : "+receiptDetails.getBillingCycle());
			printer.addNewLine();
			printer.addText("PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.addNewLine();
			printer.addText("SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(receiptDetails.getFc()));
			printer.addNewLine();
		}

		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.addText("GST@18%          ");
			printer.addNewLine();
			printer.addText("  - CGST@9%      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0));
			printer.addNewLine();
			printer.addText("  - SGST@9%      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0));
			printer.addNewLine();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("ADJUSTMENTS      : Rs "+FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.addNewLine();
			printer.addText("                   ------------");
			printer.addNewLine();
			printer.addText("TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())));
			printer.addNewLine();
			printer.addText("PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			printer.addNewLine();
			printer.addText("                   ------------");
			printer.addNewLine();
		}
		printer.addDoubleSize();
		printer.addText("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
		printer.addNewLine();
		printer.addNormalSize();
		// In Advanced and Normal modes the rule and the newline below end the line. In other modes
		// only the newline is added, which gives a blank line.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("                   ------------");
		}
		printer.addNewLine();
		// Details block order: heading, then receipt number, date and amount in double size, then
		// the amount in words in normal size, then cheque fields for non-cash modes, then the
		// remaining balance.
		if(receiptDetailsEnabled) {
			printer.addDoubleSize();
			printer.addText("         RECEIPT DETAILS");
			printer.addNewLine();
			printer.addNormalSize();
			printer.addDoubleSize();
			printer.addText("RECEIPT NO    : "+receiptDetails.getReceiptNo());
			printer.addNewLine();
			printer.addText("RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"));
			printer.addNewLine();
			printer.addText("RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount());
			printer.addNewLine();
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.addNormalSize();
			printer.addText(amountInWords);
			printer.addNewLine();
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.addNewLine();
				printer.addText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.addNewLine();
				printer.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.addNewLine();
				printer.addText("BANK NAME   : " + receiptDetails.getBankName());
				printer.addNewLine();
			}
			printer.addNormalSize();
			printer.addText("                   ------------");
			printer.addNewLine();
			printer.addDoubleSize();
			// Remaining balance is the closing balance minus the receipt amount. It is printed in
			// double size and followed by a return to normal.
			printer.addText("REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
			printer.addNewLine();
			printer.addNormalSize();
		}
		if((billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.addNewLine();
			printer.addNormalSize();
			printer.addText("LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount());
			printer.addNewLine();
			printer.addText("LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
			printer.addNewLine();
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.addNewLine();
			printer.addNormalSize();
			printer.addText(company.getMessage());
			printer.addNewLine();
		}
		printer.addNormalSize();
		printer.addNewLine();
		printer.addText("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		printer.addNewLine();
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) {
			printer.addText("MOBILE NO : " + collectorPhone);
			printer.addNewLine();
		}
		printer.addText("SIGN      : ");
		printer.addNewLine();
		printer.addText("           THANK YOU");
		printer.addNewLine();
		printer.addText("------------ ****** -----------");
		printer.addNewLine();
		// Four more blank lines follow the last rule before printAllDefault ends the job.
		printer.addNewLines(4);
		printer.printAllDefault();
	}

	/**
	 * Prints a per-set-top-box receipt through the printer4 PrinterService, sending each line with
	 * its PrintCode font. Unlike the flat layouts, it takes the account summary. Each entry in the
	 * bill preference list gets its own section, with bill period, box numbers and, in Advanced
	 * mode, an itemised table. The subscription charge line is the sum of the entries' grand
	 * totals rather than receiptDetails.getFc(). With isRePrint true, the previous-payment,
	 * balance and last-payment lines are left out, and the details block prints totals from the
	 * static lastReceipt.
	 */
	public static void printSoftlandThermalReceipt(PrinterService printer, AccountSummaryV10 accountSummary, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector, boolean isRePrint) throws Exception {
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 31);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, companyName, false);
		printer.printTextLine(PrintCode.NORMAL_FONT, companyPlace, false);
		if(!mobileNo.equals("")) printer.printTextLine(PrintCode.NORMAL_FONT, phoneNo, false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "     "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), false);
		if(billCollector.isPrintCustomerId()) printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), false);
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "USER DEFINED ID : "+receiptDetails.getUserDefinedId(), true);
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "GSTIN : "+ receiptDetails.getGstin(), true);
		}
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			// The count printed is the size of the bill preference list, while the condition tests
			// receiptDetails.getNoOfConn(). An account with noOfConn 0 gets no line even if boxes
			// are listed.
			printer.printTextLine(PrintCode.NORMAL_FONT, "NO OF SETTOP BOXES: " + accountSummary.getBillPreferenceList().size(), false);
		}
		// Connection type and billing cycle are printed in every billing-details mode here. The
		// flat layouts print them only for Advanced or Normal.
		printer.printTextLine(PrintCode.NORMAL_FONT, "CONNECTION TPYE  : "+receiptDetails.getConnectionType(), false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "BILLING CYCLE    : "+receiptDetails.getBillingCycle(), false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "NAME & ADDRESS", false);
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
			printer.printLines(PrintCode.NORMAL_FONT, receiptDetails.getAddress());
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) printer.printTextLine(PrintCode.NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);
		} else{
			printer.printTextLine(PrintCode.NORMAL_FONT, "NAME", false);
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
		}
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		// Running sum of each box's grand total, printed after the loop as the subscription
		// charge. Two boxes of 236.00 and 118.00 give 354.00.
		double subscriptionCharges = 0;
		for(int i=0; i<accountSummary.getBillPreferenceList().size(); i++) {
			BillPreferenceWrapperV10 billPreferenceWrapperV10 = accountSummary.getBillPreferenceList().get(i);
			CnBillPreferenceV10 billPreference = billPreferenceWrapperV10.getBillPreference();
			printer.printSpaces(PrintCode.NORMAL_FONT, 1);
			// Box numbers are 1-based and zero-padded to three digits, so the first entry prints
			// SETTOP BOX#001 and the twelfth prints SETTOP BOX#012.
			printer.printTextLine(PrintCode.NORMAL_FONT, "--------SETTOP BOX#"+String.format("%03d", (i+1))+"--------", false);
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BILL ["+FormatUtils.formatDate(billPreference.getStartDate(), "dd-MMM-yy")+" TO "+FormatUtils.formatDate(billPreference.getEndDate(), "dd-MMM-yy")+ "]", false);
			String settopBoxNo = billPreference.getSetTopBox().getSettopBoxNo();
			String smartCardNo = billPreference.getSetTopBox().getSmartCardNo();
			StringBuilder settopList = new StringBuilder();
			// The combined heading is chosen whenever either flag is set. If both flags are off,
			// nothing is appended and an empty line is printed.
			if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
				settopList.append("SET-TOP BOX/SMART CARD NO");
			}else if(billCollector.isPrintSettopboxNo()) {
				settopList.append("SET-TOP BOX");
			}else if(billCollector.isPrintSmartCardNo()) {
				settopList.append("SMART CARD NO");
			}
			printer.printTextLine(PrintCode.NORMAL_FONT, settopList.toString(), false);
			// The box and card numbers come from each entry's own set-top box and are printed
			// whenever their flag is set. A null number prints as a single space.
			if(billCollector.isPrintSettopboxNo()){
				if(settopBoxNo == null) {
					settopBoxNo = " ";
				}
				printer.printTextLine(PrintCode.NORMAL_FONT, settopBoxNo, false);
			}
			if(billCollector.isPrintSmartCardNo()) {
				if(smartCardNo == null) {
					smartCardNo = " ";
				}
				printer.printTextLine(PrintCode.NORMAL_FONT, smartCardNo, false);
			}
			// Advanced mode prints an itemised table 31 characters wide. It has a 20-character
			// label column, a price column from formatWidePrice, and vertical bars as borders.
			if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
				printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|PARTICULARS         |RATE(Rs)|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT,"-------------------------------", false);
				printer.printTextLine(PrintCode.NORMAL_FONT,"|"+FormatUtils.alignLeft("Net Capacity Fee-NCF", 20)+"|"+FormatUtils.formatWidePrice(billPreference.getBaseNcf())+"|", false);
				// The base NCF line always states 100 channels; only the FTA and pay counts inside
				// the brackets come from the bill preference.
				printer.printTextLine(PrintCode.NORMAL_FONT, FormatUtils.alignLeft("| 100 channels ("+billPreference.getNoOfNcfFtaChannels()+" FTA, "+billPreference.getNoOfNcfPayChannels()+" Pay)", 30) +"|", false);
				// Add-on NCF lines appear only when the add-on count is positive. The amount is
				// the unit add-on NCF times the count, and the channel figure is the count times
				// 25. A count of 2 at 20.00 each prints 40.00 and 50 channels.
				if(billPreference.getNoOfAddOnNcf()>0) {
					printer.printTextLine(PrintCode.NORMAL_FONT, "|"+FormatUtils.alignLeft("Add on NCF", 20)+"|"+FormatUtils.formatWidePrice(billPreference.getAddOnNcf()*billPreference.getNoOfAddOnNcf())+"|", false);
					printer.printTextLine(PrintCode.NORMAL_FONT, FormatUtils.alignLeft("| "+billPreference.getNoOfAddOnNcf()*25+" channels("+ billPreference.getNoOfAddOnNcfFtaChannels()+" FTA, "+billPreference.getNoOfAddOnNcfPayChannels() +" Pay)", 30) +"|", false);
				}
				// The bouquet and pay-channel headings are printed only for non-empty lists. The
				// closing rule after them is printed only if at least one list had entries.
				if(billPreferenceWrapperV10.getBouquets().size() > 0) printer.printTextLine(PrintCode.NORMAL_FONT,"-----------BOUQUETS------------", false);
				for(CnBillPreferenceMappingV10 cnBillBouquet : billPreferenceWrapperV10.getBouquets()) {
					// Each bouquet takes two lines: the name and net amount, then the broadcaster
					// padded to 29 characters.
					printer.printTextLine(PrintCode.NORMAL_FONT, "|"+FormatUtils.alignLeft(cnBillBouquet.getBouquetName(), 20)+"|"+FormatUtils.formatWidePrice(cnBillBouquet.getBouquetNetAmount())+"|", false);
					printer.printTextLine(PrintCode.NORMAL_FONT, "|"+FormatUtils.alignLeft(" by "+cnBillBouquet.getBouquetBroadcaster(), 29)+"|", false);
				}
				if(billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printTextLine(PrintCode.NORMAL_FONT,"----------PAY CHANNELS---------", false);
				for(CnBillPreferenceMappingV10 cnBillPayChannel : billPreferenceWrapperV10.getPayChannels()) {
					printer.printTextLine(PrintCode.NORMAL_FONT, "|"+FormatUtils.alignLeft(cnBillPayChannel.getChannelName(), 20)+"|"+FormatUtils.formatWidePrice(cnBillPayChannel.getChannelRate())+"|", false);
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0 || billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printTextLine(PrintCode.NORMAL_FONT,"-------------------------------", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|SUB TOTAL         Rs "+FormatUtils.formatWidePrice(billPreference.getTotal())+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|Adjustments       Rs "+FormatUtils.formatWidePrice(billPreference.getAdjustment())+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|Service Charge    Rs "+FormatUtils.formatWidePrice(billPreference.getServiceCharge())+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|"+FormatUtils.alignLeft("|GST @ 18%", 21)+"|", false);
				// The box's GST amount is split equally into CGST and SGST, as in the flat
				// layouts.
				printer.printTextLine(PrintCode.NORMAL_FONT, "|  - CGST @ 9%     Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|  - SGST @ 9%     Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|Round Off         Rs "+FormatUtils.formatWidePrice(billPreference.getRoundOff())+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "|TOTAL             Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal())+"|", false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
				printer.printSpaces(PrintCode.NORMAL_FONT, 1);
			}else{
				// In Normal mode each box prints only its grand total. Any other non-Advanced
				// value prints nothing for the box, but its total is still added below.
				if(billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
					printer.printTextLine(PrintCode.NORMAL_FONT, "SUBSCRI. CHARGES   Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal()), false);
					printer.printSpaces(PrintCode.NORMAL_FONT, 1);
				}
			}
			subscriptionCharges += billPreference.getGrandTotal();
		}
		// The opening balance comes from receiptDetails, but the subscription charge is the sum
		// computed in the loop.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()), false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(subscriptionCharges), false);
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())), false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
			// On a re-print the previous-payment and balance lines are skipped. Those figures
			// appear inside the details block instead.
			if(!isRePrint) {
				printer.printSpaces(PrintCode.NORMAL_FONT, 1);
				printer.printTextLine(PrintCode.NORMAL_FONT, "PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
			}
		}
		if(!isRePrint) printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()), false);
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
		}else{
			printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		}
		if(receiptDetailsEnabled) {
			// The details heading names the receipt as a re-print when isRePrint is true.
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, isRePrint ? "    RE-PRINT RECEIPT DETAILS" : "         RECEIPT DETAILS", false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "        *****************", false);
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT NO    : "+receiptDetails.getReceiptNo(), false);
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"), false);
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount(), false);
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.printLines(PrintCode.NORMAL_FONT, amountInWords);
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "PAYMENT MODE: " + receiptDetails.getPaymentMode(), false);
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), false);
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), false);
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BANK NAME   : " + receiptDetails.getBankName(), false);
			}
			// Re-print totals read the static lastReceipt. It must therefore be non-null whenever
			// this method runs with both isRePrint and receiptDetailsEnabled true. PaymentTask
			// passes false.
			if(isRePrint) {
				printer.printSpaces(PrintCode.NORMAL_FONT, 1);
				printer.printTextLine(PrintCode.NORMAL_FONT, "TOTAL PAYMENT     : Rs "+FormatUtils.formatWidePrice(lastReceipt.getPaidAmount()), false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BALANCE           : Rs "+FormatUtils.formatWidePrice(lastReceipt.getCb()), false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
			}
			// A first print shows the remaining balance as the closing balance minus the receipt
			// amount; 354.00 minus 300 gives 54.00.
			if(!isRePrint) {
				printer.printSpaces(PrintCode.NORMAL_FONT, 1);
				printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
				printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()), false);
				printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
			}
		}
		// Last-payment lines are left out on a re-print, as well as when no earlier payment date
		// is recorded.
		if(!isRePrint && (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.printTextLine(PrintCode.NORMAL_FONT, "LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount(), false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"), false);
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.printSpaces(PrintCode.NORMAL_FONT, 1);
			// The company message, like the name and address, goes through printLines rather than
			// printTextLine.
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, company.getMessage());
		}
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy(), true);
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printTextLine(PrintCode.NORMAL_FONT, "MOBILE NO : " + collectorPhone, false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "SIGN      : ", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "           THANK YOU", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "------------ ****** -----------", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 4);
		// Four blank lines, then printAllDefault, end the job.
		printer.printAllDefault();
	}

	/**
	 * Prints a flat receipt for the Softland_DotMatrix printer type through ModelPrinterService,
	 * in normal font, with 24-character rules and a centred header. It follows the Analogic order
	 * but always prints the user-defined id and the payment mode. It prints the box and card
	 * numbers on their flags alone and formats most amounts with formatPrice instead of
	 * formatWidePrice. Its labels are shorter to fit the narrower line. It ends with printAll.
	 */
	public static void printSoftlandDotMatrixReceipt(ModelPrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		printer.setNormalFont();
		printer.printText("------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 24);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 24);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 24);
		printer.printText(companyName);
		printer.printText(companyPlace);
		if(!mobileNo.equals("")) printer.printText(phoneNo);
		printer.printText("------------------------");
		printer.printText("  "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		if(billCollector.isPrintCustomerId()) printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		// The user-defined id line is printed in every case; a null id leaves just the label.
		printer.printText("USER DEFINED ID : " + (receiptDetails.getUserDefinedId()  != null ? receiptDetails.getUserDefinedId() : ""));
		// The box and card lines depend only on the collector flags. A missing number still prints
		// the heading and a single space.
		if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) printer.printText("SETTOP BOX/SMART CARD NO");
		if(billCollector.isPrintSettopboxNo()) printer.printText(receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ");
		if(billCollector.isPrintSmartCardNo()) printer.printText(receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ");
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) printer.printText("GSTIN : "+ receiptDetails.getGstin());
		if(billCollector.isPrintPackageName()) printer.printText("PACKAGE: " + receiptDetails.getPackageName());
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF CONN      : " + receiptDetails.getNoOfConn());
		printer.printText("NAME");
		printer.printText(receiptDetails.getName());
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printText("ADDRESS : "+receiptDetails.getAddress());
			if(receiptDetails.getCustomerMobileNo()!=null&&!receiptDetails.getCustomerMobileNo().trim().equals("")&&receiptDetails.getCustomerMobileNo().trim().length()==10) printer.printText("MOBILE NO: "+receiptDetails.getCustomerMobileNo());
		}
		printer.printSpaces(1);
		// The bill period uses numeric months (dd-MM-yy) and a hyphen instead of TO, which keeps
		// the line within the narrower width.
		printer.printText("BILL ["+FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MM-yy")+" - "+FormatUtils.formatDate( new Date(receiptDetails.getToBillingDate()), "dd-MM-yy")+ "]");
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("CONN. TPYE  : "+receiptDetails.getConnectionType());
			printer.printText("BILL CYCLE  : "+receiptDetails.getBillingCycle());
			printer.printText("PREV. BAL   : Rs "+FormatUtils.formatPrice(receiptDetails.getOb()));
			printer.printText("SUB. CHARGES: Rs "+FormatUtils.formatPrice(receiptDetails.getFc()));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printText("GST@18%     ");
			// The GST halves use formatWidePrice, while the other amounts on this receipt use
			// formatPrice.
			printer.printText("  - CGST@9% : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0));
			printer.printText("  - SGST@9% : Rs "+FormatUtils.formatWidePrice(receiptDetails.getServiceTax()/2.0));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printText("ADJUSTMENTS : Rs "+FormatUtils.formatPrice(receiptDetails.getAdjustments()));
			printer.printText("            ------------");
			printer.printText("TOTAL DUE   : Rs "+FormatUtils.formatPrice(receiptDetails.getTotalDue()));
			printer.printText("            ------------");
			printer.printSpaces(1);
			printer.printText("PREV. PAYMNT: Rs "+FormatUtils.formatPrice(receiptDetails.getPaidAmount()));
			printer.printText("            ------------");
		}
		printer.printText("BALANCE     : Rs "+FormatUtils.formatPrice(receiptDetails.getCb()));
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("            ------------");
		}
		if(receiptDetailsEnabled) {
			printer.printText("    *** RECEIPT ***");
			printer.printText("RECEIPT NO  : "+receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE: "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd/MM/yyyy"));
			printer.printText("RECEIPT AMT : Rs "+receiptDetails.getReceiptAmount());
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.printText(amountInWords);
			// The payment mode is printed for every mode here, including Cash; only the cheque
			// lines below depend on it.
			printer.printText("PAYMENT MODE: "+receiptDetails.getPaymentMode());
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				// The cheque date uses FormatUtils.formatDate with no explicit pattern.
				printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate())));
				printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME   : " + receiptDetails.getBankName());
			}
			printer.printSpaces(1);
			printer.printText("            ------------");
			// Pending balance is the closing balance minus the receipt amount, the same figure the
			// other layouts label remaining balance.
			printer.printText("PENDING BAL : Rs "+FormatUtils.formatPrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
			printer.printText("            ------------");
		}
		if((billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0){
			printer.printSpaces(1);
			printer.printText("LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount());
			printer.printText("LAST PAID DATE:"+ FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()),"dd-MMM-yy"));
		}
		printer.printSpaces(1);
		printer.printText("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printText("MOBILE NO : "+collectorPhone);
		printer.printText("SIGN      : ");
		printer.printSpaces(1);
		printer.printText("       THANK YOU");
		printer.printText("-------- ****** --------");
		printer.printSpaces(4);
		// printAll ends the job after four blank lines.
		printer.printAll();
	}

	/**
	 * Prints the per-box receipt for the Softland_Thermal_Old printer type through
	 * ModelPrinterService, with 32-character rules, and chooses fonts from the collector's
	 * old-printer font setting. Double_Height sets double font for the whole receipt, adds blank
	 * lines between sections and uses a shorter final feed. Stylish starts in normal font and
	 * calls printAll before each switch to double font around the company name, customer name and
	 * balance. Any other value prints everything in normal font. Re-print handling skips the same
	 * lines as printSoftlandThermalReceipt, but the re-print totals come from receiptDetails.
	 */
	public static void printSoftlandOldReceipt(ModelPrinterService printer, AccountSummaryV10 accountSummary, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector, boolean isRePrint) throws Exception {
		// The starting font is double only for Double_Height. Stylish and any other value start in
		// normal font.
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) printer.setDoubleFont();
		else printer.setNormalFont();
		printer.printText("--------------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 32);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 32);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 32);
		// Under Stylish the company name alone is printed in double font. printAll is called
		// before each font switch, and normal font is restored for the place.
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setDoubleFont();
		}
		printer.printText(companyName);
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setNormalFont();
		}
		printer.printText(companyPlace);
		if(!mobileNo.equals("")) printer.printText(phoneNo);
		printer.printText("--------------------------------");
		printer.printText("      "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		if(billCollector.isPrintCustomerId()) printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		// Always printed, with an empty value for a null id, as in the dot-matrix layout.
		printer.printText("USER DEFINED ID : " + (receiptDetails.getUserDefinedId()  != null ? receiptDetails.getUserDefinedId() : ""));
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) printer.printText("GSTIN : "+ receiptDetails.getGstin());
		// The box count is the bill preference list size, gated on receiptDetails.getNoOfConn()
		// being positive.
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF SETTOP BOXES: " + accountSummary.getBillPreferenceList().size());
		printer.printText("CONNECTION TPYE  : "+receiptDetails.getConnectionType());
		printer.printText("BILLING CYCLE    : "+receiptDetails.getBillingCycle());
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printText("NAME & ADDRESS");
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setDoubleFont();
			}
			printer.printText(receiptDetails.getName());
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setNormalFont();
			}
			printer.printText(receiptDetails.getAddress());
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
		}else{
			printer.printText("NAME");
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setDoubleFont();
			}
			printer.printText(receiptDetails.getName());
		}
		// Double_Height adds a blank line before the box sections; the other styles go straight to
		// the first box.
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) {
			printer.printSpaces(1);
		}

		// Same per-box loop as printSoftlandThermalReceipt. It uses newLine where that method uses
		// printSpaces, and its 31-character table rows sit inside 32-character rules.
		double subscriptionCharges = 0;
		for(int i=0; i<accountSummary.getBillPreferenceList().size(); i++) {
			BillPreferenceWrapperV10 billPreferenceWrapperV10 = accountSummary.getBillPreferenceList().get(i);
			CnBillPreferenceV10 billPreference = billPreferenceWrapperV10.getBillPreference();
			printer.newLine();
			printer.printText("--------SETTOP BOX#"+String.format("%03d", (i+1))+"--------");
			printer.printText("BILL ["+ FormatUtils.formatDate(billPreference.getStartDate(), "dd-MMM-yy")+" TO "+FormatUtils.formatDate(billPreference.getEndDate(), "dd-MMM-yy")+ "]");
			String settopBoxNo = billPreference.getSetTopBox().getSettopBoxNo();
			String smartCardNo = billPreference.getSetTopBox().getSmartCardNo();
			StringBuilder settopList = new StringBuilder();
			if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
				settopList.append("SET-TOP BOX/SMART CARD NO");
			}else if(billCollector.isPrintSettopboxNo()) {
				settopList.append("SET-TOP BOX");
			}else if(billCollector.isPrintSmartCardNo()) {
				settopList.append("SMART CARD NO");
			}
			printer.printText(settopList.toString());
			if(billCollector.isPrintSettopboxNo()){
				if(settopBoxNo == null) {
					settopBoxNo = " ";
				}
				printer.printText(settopBoxNo);
			}
			if(billCollector.isPrintSmartCardNo()) {
				if(smartCardNo == null) {
					smartCardNo = " ";
				}
				printer.printText(smartCardNo);
			}
			if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
				printer.printText("-------------------------------");
				printer.printText("|PARTICULARS         |RATE(Rs)|");
				printer.printText("-------------------------------");
				printer.printText("|"+FormatUtils.alignLeft("Net Capacity Fee-NCF", 20)+"|"+FormatUtils.formatWidePrice(billPreference.getBaseNcf())+"|");
				printer.printText(FormatUtils.alignLeft("| 100 channels ("+billPreference.getNoOfNcfFtaChannels()+" FTA, "+billPreference.getNoOfNcfPayChannels()+" Pay)", 30) +"|");
				if(billPreference.getNoOfAddOnNcf()>0) {
					printer.printText("|"+FormatUtils.alignLeft("Add on NCF", 20)+"|"+FormatUtils.formatWidePrice(billPreference.getAddOnNcf()*billPreference.getNoOfAddOnNcf())+"|");
					printer.printText(FormatUtils.alignLeft("| "+billPreference.getNoOfAddOnNcf()*25+" channels("+ billPreference.getNoOfAddOnNcfFtaChannels()+" FTA, "+billPreference.getNoOfAddOnNcfPayChannels() +" Pay)", 30) +"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0) printer.printText("-----------BOUQUETS------------");
				for(CnBillPreferenceMappingV10 cnBillBouquet : billPreferenceWrapperV10.getBouquets()) {
					printer.printText("|"+FormatUtils.alignLeft(cnBillBouquet.getBouquetName(), 20)+"|"+FormatUtils.formatWidePrice(cnBillBouquet.getBouquetNetAmount())+"|");
					printer.printText("|"+FormatUtils.alignLeft(" by "+cnBillBouquet.getBouquetBroadcaster(), 29)+"|");
				}
				if(billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printText("----------PAY CHANNELS---------");
				for(CnBillPreferenceMappingV10 cnBillPayChannel : billPreferenceWrapperV10.getPayChannels()) {
					printer.printText("|"+FormatUtils.alignLeft(cnBillPayChannel.getChannelName(), 20)+"|"+FormatUtils.formatWidePrice(cnBillPayChannel.getChannelRate())+"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0 || billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printText("-------------------------------");
				printer.printText("|SUB TOTAL         Rs "+FormatUtils.formatWidePrice(billPreference.getTotal())+"|");
				printer.printText("|Adjustments       Rs "+FormatUtils.formatWidePrice(billPreference.getAdjustment())+"|");
				printer.printText("|Service Charge    Rs "+FormatUtils.formatWidePrice(billPreference.getServiceCharge())+"|");
				printer.printText("|"+FormatUtils.alignLeft("|GST @ 18%", 21)+"|");
				printer.printText("|  - CGST @ 9%     Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printText("|  - SGST @ 9%     Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printText("|Round Off         Rs "+FormatUtils.formatWidePrice(billPreference.getRoundOff())+"|");
				printer.printText("|TOTAL             Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal())+"|");
				printer.printText("-------------------------------");
				printer.newLine();
			}else{
				if(billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
					printer.printText("SUBSCRI. CHARGES   Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal()));
					printer.newLine();
				}
			}
			subscriptionCharges += billPreference.getGrandTotal();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printText("SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(subscriptionCharges));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                  ------------");
			printer.printText("TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())));
			// Double_Height adds a rule and a blank line after the total due.
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) {
				printer.printText("                  ------------");
				printer.printSpaces(1);
			}
			if(!isRePrint) {
				printer.printText("PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printText("                  ------------");
			}
		}
		// Under Stylish the balance section is printed in double font and switched back to normal
		// right after it.
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setDoubleFont();
		}
		if(!isRePrint) printer.printText("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                  ------------");
		}else{
			printer.printSpaces(1);
		}
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setNormalFont();
		}
		if(receiptDetailsEnabled) {
			printer.printText(isRePrint ? "    RE-PRINT RECEIPT DETAILS" : "        *** RECEIPT ***");
			printer.printText("RECEIPT NO     : "+receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE   : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd/MM/yyyy"));
			printer.printText("RECEIPT AMOUNT : Rs "+receiptDetails.getReceiptAmount());
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.printText(amountInWords);
			printer.printText("PAYMENT MODE   : "+receiptDetails.getPaymentMode());
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printText("CHEQUE DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate())));
				printer.printText("CHEQUE NO    : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME    : " + receiptDetails.getBankName());
			}
			// The re-print totals here are the paid amount and closing balance of the
			// receiptDetails passed in.
			if(isRePrint) {
				printer.printText("                  ------------");
				printer.printText("TOTAL PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printText("                  ------------");
				printer.printText("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
				printer.printText("                  ------------");
			}
			if(!isRePrint) {
				printer.printText("                  ------------");
				printer.printText("REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
				printer.printText("                  ------------");
			}
			// Both branches return Stylish to normal font, so the footer prints in normal font
			// whether or not the details block was printed.
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setNormalFont();
			}
		}else {
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setNormalFont();
			}
		}
		if(!isRePrint && (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) {
				printer.printSpaces(1);
			}
			printer.printText("LAST PAID AMT  : Rs "+receiptDetails.getLastPaymentAmount());
			printer.printText("LAST PAID DATE : "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.printSpaces(1);
			printer.printText(company.getMessage());
		}
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) {
			printer.printSpaces(1);
		}
		printer.printText("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printText("MOBILE NO : " + collectorPhone);
		printer.printText("SIGN      : ");
		if(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())) {
			printer.printSpaces(1);
		}
		printer.printText("           THANK YOU");
		printer.printText("------------ ****** ------------");
		// Double_Height ends with 2 blank lines instead of 4 before printAll.
		printer.printSpaces(billCollector.getOldPrinterFontSize().equals(FontStyle.Double_Height.name())?2:4);
		printer.printAll();
	}

	/**
	 * Receipt for ISP_Thermal through printer2.PrinterService. Headings are centered with centerAlign,
	 * not padded. The per-box table is 38 characters wide with a 26-column label. Per-box and
	 * re-print rules match printSoftlandThermalReceipt, except that re-print totals come from
	 * receiptDetails.
	 */
	public static void printIspThermalReceipt(com.dravevo.isolutions.cablenotes.printer2.PrinterService printer, AccountSummaryV10 accountSummary, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector, boolean isRePrint) throws Exception {
		// Bold and then regular style leaves the printer in regular style. Centre alignment holds
		// until leftAlign below.
		printer.setBoldStyle();
		printer.setRegularStyle();
		printer.centerAlign();
		printer.printLine("-------------------------------");
		// The company name and place are passed unpadded; centring comes from centerAlign rather
		// than FormatUtils.centerText.
		String companyName = company.getName();
		String companyPlace = company.getPlace();
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = "Phone No: "+mobileNo;
		printer.setDoubleHeight();
		printer.printLine(companyName);
		printer.setRegularStyle();
		printer.printLine(companyPlace);
		if(!mobileNo.equals("")) printer.printLine(phoneNo);
		printer.printLine("-------------------------------");
		// The date line prints in normal size. The identifiers follow in bold and left-aligned,
		// and left alignment holds for the rest of the body.
		printer.setNormalSize();
		printer.printLine("     "+FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		printer.setBoldStyle();
		printer.leftAlign();
		// The customer id depends on the collector setting, and the user-defined id on being
		// non-blank. setNormalSize after them ends the bold lines.
		if(billCollector.isPrintCustomerId()) printer.printLine("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) printer.printLine("USER DEFINED ID : "+receiptDetails.getUserDefinedId());
		printer.setNormalSize();
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) printer.printLine("GSTIN : "+ receiptDetails.getGstin());
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printLine("NO OF SETTOP BOXES: " + accountSummary.getBillPreferenceList().size());
		printer.printLine("CONNECTION TPYE  : "+receiptDetails.getConnectionType());
		printer.printLine("BILLING CYCLE    : "+receiptDetails.getBillingCycle());
		// pauseBriefly separates sections here where the other layouts print a blank line.
		printer.pauseBriefly();
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printLine("NAME & ADDRESS");
			printer.setBoldStyle();
			printer.printLine(receiptDetails.getName());
			printer.setNormalSize();
			printer.printLine(receiptDetails.getAddress());
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) printer.printLine("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
		} else{
			printer.printLine("NAME");
			printer.setDoubleHeight();
			printer.printLine(receiptDetails.getName());
		}
		// Per-box loop with 38-character rules. Each box heading is bold and centred, and
		// alignment then returns to left for the numbers and table.
		double subscriptionCharges = 0;
		for(int i=0; i<accountSummary.getBillPreferenceList().size(); i++) {
			BillPreferenceWrapperV10 billPreferenceWrapperV10 = accountSummary.getBillPreferenceList().get(i);
			CnBillPreferenceV10 billPreference = billPreferenceWrapperV10.getBillPreference();
			printer.pauseBriefly();
			printer.printLine("------------SETTOP BOX#"+String.format("%03d", (i+1))+"------------");
			printer.setBoldStyle();
			printer.centerAlign();
			printer.printLine("BILL ["+FormatUtils.formatDate(billPreference.getStartDate(), "dd-MMM-yy")+" TO "+FormatUtils.formatDate(billPreference.getEndDate(), "dd-MMM-yy")+ "]");
			printer.setNormalSize();
			printer.leftAlign();
			String settopBoxNo = billPreference.getSetTopBox().getSettopBoxNo();
			String smartCardNo = billPreference.getSetTopBox().getSmartCardNo();
			StringBuilder settopList = new StringBuilder();
			if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
				settopList.append("SET-TOP BOX/SMART CARD NO");
			}else if(billCollector.isPrintSettopboxNo()) {
				settopList.append("SET-TOP BOX");
			}else if(billCollector.isPrintSmartCardNo()) {
				settopList.append("SMART CARD NO");
			}
			printer.printLine(settopList.toString());
			if(billCollector.isPrintSettopboxNo()){
				if(settopBoxNo == null) {
					settopBoxNo = " ";
				}
				printer.printLine(settopBoxNo);
			}
			if(billCollector.isPrintSmartCardNo()) {
				if(smartCardNo == null) {
					smartCardNo = " ";
				}
				printer.printLine(smartCardNo);
			}
			if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
				printer.printLine("--------------------------------------");
				printer.printLine("|PARTICULARS               | RATE(Rs)|");
				printer.printLine("--------------------------------------");
				// Table rows are a bar, a 26-character label, a bar and a space, the price, and a
				// closing bar.
				printer.printLine("|"+FormatUtils.alignLeft("Network Capacity Fee (NCF)", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getBaseNcf())+"|");
				printer.printLine(FormatUtils.alignLeft("| 100 channels ("+billPreference.getNoOfNcfFtaChannels()+" FTA, "+billPreference.getNoOfNcfPayChannels()+" Pay)", 37) +"|");
				if(billPreference.getNoOfAddOnNcf()>0) {
					printer.printLine("|"+FormatUtils.alignLeft("Add on NCF", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getAddOnNcf()*billPreference.getNoOfAddOnNcf())+"|");
					printer.printLine(FormatUtils.alignLeft("| "+billPreference.getNoOfAddOnNcf()*25+" channels ("+ billPreference.getNoOfAddOnNcfFtaChannels()+" FTA, "+billPreference.getNoOfAddOnNcfPayChannels() +" Pay)", 37) +"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0) printer.printLine("---------------BOUQUETS---------------");
				for(CnBillPreferenceMappingV10 cnBillBouquet : billPreferenceWrapperV10.getBouquets()) {
					printer.printLine("|"+FormatUtils.alignLeft(cnBillBouquet.getBouquetName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillBouquet.getBouquetNetAmount())+"|");
					printer.printLine("|"+FormatUtils.alignLeft(" by "+cnBillBouquet.getBouquetBroadcaster(), 36)+"|");
				}
				if(billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printLine("-------------PAY CHANNELS-------------");
				for(CnBillPreferenceMappingV10 cnBillPayChannel : billPreferenceWrapperV10.getPayChannels()) {
					printer.printLine("|"+FormatUtils.alignLeft(cnBillPayChannel.getChannelName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillPayChannel.getChannelRate())+"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0 || billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printLine("--------------------------------------");
				printer.printLine("|SUB TOTAL                Rs "+FormatUtils.formatWidePrice(billPreference.getTotal())+"|");
				printer.printLine("|Adjustments              Rs "+FormatUtils.formatWidePrice(billPreference.getAdjustment())+"|");
				printer.printLine("|Service Charge           Rs "+FormatUtils.formatWidePrice(billPreference.getServiceCharge())+"|");
				printer.printLine("|"+FormatUtils.alignLeft("|GST @ 18%", 36)+"|");
				printer.printLine("|  - CGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printLine("|  - SGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printLine("|Round Off                Rs "+FormatUtils.formatWidePrice(billPreference.getRoundOff())+"|");
				printer.printLine("|TOTAL                    Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal())+"|");
				printer.printLine("--------------------------------------");
				printer.pauseBriefly();
			}else{
				if(billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
					// Normal mode prints one subscription line per box followed by a pause.
					printer.printLine("SUBSCRIPTION CHARGES      Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal()));
					printer.pauseBriefly();
				}
			}
			subscriptionCharges += billPreference.getGrandTotal();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printLine("TOT SUBSCRI. CHRG: Rs "+FormatUtils.formatWidePrice(subscriptionCharges));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("                   ------------");
			printer.printLine("TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())));
			if(!isRePrint) {
				printer.printLine("PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printLine("                   ------------");
			}
		}
		if(!isRePrint) {
			printer.printLine("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("                   ------------");
		}
		// The details heading is bold and centred; the rest of the block is left-aligned.
		if(receiptDetailsEnabled) {
			printer.setBoldStyle();
			printer.centerAlign();
			printer.printLine(isRePrint ? "RE-PRINT RECEIPT DETAILS" : "RECEIPT DETAILS");
			printer.leftAlign();
			printer.printLine("RECEIPT NO    : "+receiptDetails.getReceiptNo());
			printer.printLine("RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"));
			printer.printLine("RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount());
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.setNormalSize();
			printer.printLine(amountInWords);
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printLine("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.printLine("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.printLine("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printLine("BANK NAME   : " + receiptDetails.getBankName());
			}
			if(isRePrint) {
				printer.setBoldStyle();
				printer.pauseBriefly();
				printer.printLine( "TOTAL PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printLine("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
				printer.printLine("                   ------------");
			}
			if(!isRePrint) {
				printer.printLine("                   ------------");
				printer.setBoldStyle();
				// The remaining balance, the closing balance minus the receipt amount, is printed
				// bold, and the size then returns to normal.
				printer.printLine("REMAINING BALANCE:" + "Rs" +FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
				printer.setNormalSize();
			}
		}
		if(!isRePrint && (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.setRegularStyle();
			printer.printLine("LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount());
			printer.printLine("LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.pauseBriefly();
			printer.setRegularStyle();
			printer.printLine(company.getMessage());
		}
		printer.setRegularStyle();
		printer.pauseBriefly();
		printer.printLine("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printLine("MOBILE NO : " + collectorPhone);
		printer.printLine("SIGN      : ");
		printer.printLine("           THANK YOU");
		printer.printLine("------------ ****** -----------");
		// The job ends with four fed lines and a pause.
		printer.feedLines(4);
		printer.pauseBriefly();
	}

	/**
	 * Receipt for NGX_Thermal_New through printer3.PrinterService. It has the same content as
	 * printIspThermalReceipt, with text padded to 31 or 38 columns, and it ends with
	 * pauseTwoSeconds, with no printAll call.
	 */
	public static void printNgxThermalNewReceipt(com.dravevo.isolutions.cablenotes.printer3.PrinterService printer, AccountSummaryV10 accountSummary, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector, boolean isRePrint) throws Exception {
		// Auto switch-off is disabled and then given a timeout of 1440 with a true flag, before
		// anything is printed.
		printer.disableAutoSwitchOff();
		printer.setAutoSwitchOffTime(1440, true);
		printer.setBoldFont();
		printer.setNormalSize();
		printer.printText("-------------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 31);
		// Large size applies to the company name only; normal size returns for the place and phone
		// lines.
		printer.setLargeSize();
		printer.printText(companyName);
		printer.setNormalSize();
		printer.printText(companyPlace);
		if(!mobileNo.equals("")) {
			printer.printText(phoneNo);
		}
		printer.printText("-------------------------------");
		// setFont after the rule ends the bold face before the print time. The time is centred
		// within 31 columns by padding.
		printer.setFont();
		printer.printText(FormatUtils.centerText(FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), 31));
		if(billCollector.isPrintCustomerId()){
			printer.setLargeSize();
			printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		}
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.setLargeSize();
			printer.printText("USER DEFINED ID : "+receiptDetails.getUserDefinedId());
		}
		// Normal size is set once after the identifier lines, whichever of them were printed in
		// large size.
		printer.setNormalSize();
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) printer.printText("GSTIN : "+ receiptDetails.getGstin());
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF SETTOP BOXES: " + accountSummary.getBillPreferenceList().size());
		printer.printText("CONNECTION TPYE  : "+receiptDetails.getConnectionType());
		printer.printText("BILLING CYCLE    : "+receiptDetails.getBillingCycle());
		printer.printSpace();
		if(billCollector.isPrintAddressMobileNo()) {
			printer.printText("NAME & ADDRESS");
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
			printer.setNormalSize();
			printer.printText(receiptDetails.getAddress());
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
		} else{
			printer.printText("NAME");
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
		}
		double subscriptionCharges = 0;
		for(int i=0; i<accountSummary.getBillPreferenceList().size(); i++) {
			BillPreferenceWrapperV10 billPreferenceWrapperV10 = accountSummary.getBillPreferenceList().get(i);
			CnBillPreferenceV10 billPreference = billPreferenceWrapperV10.getBillPreference();
			printer.printSpace();
			printer.printText("------------SETTOP BOX#"+String.format("%03d", (i+1))+"------------");
			printer.setBoldFont();
			// The bill period is padded to the 38-column width of the table below and printed
			// bold. setFont then restores the regular face.
			printer.printText(FormatUtils.centerText("BILL ["+FormatUtils.formatDate(billPreference.getStartDate(), "dd-MMM-yy")+" TO "+FormatUtils.formatDate(billPreference.getEndDate(), "dd-MMM-yy")+ "]", 38));
			printer.setFont();
			String settopBoxNo = billPreference.getSetTopBox().getSettopBoxNo();
			String smartCardNo = billPreference.getSetTopBox().getSmartCardNo();
			StringBuilder settopList = new StringBuilder();
			if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
				settopList.append("SET-TOP BOX/SMART CARD NO");
			}else if(billCollector.isPrintSettopboxNo()) {
				settopList.append("SET-TOP BOX");
			}else if(billCollector.isPrintSmartCardNo()) {
				settopList.append("SMART CARD NO");
			}
			printer.printText(settopList.toString());
			if(billCollector.isPrintSettopboxNo()){
				if(settopBoxNo == null) {
					settopBoxNo = " ";
				}
				printer.printText(settopBoxNo);
			}
			if(billCollector.isPrintSmartCardNo()) {
				if(smartCardNo == null) {
					smartCardNo = " ";
				}
				printer.printText(smartCardNo);
			}
			if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
				printer.printText("--------------------------------------");
				printer.printText("|PARTICULARS               | RATE(Rs)|");
				printer.printText("--------------------------------------");
				printer.printText("|"+FormatUtils.alignLeft("Network Capacity Fee (NCF)", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getBaseNcf())+"|");
				printer.printText(FormatUtils.alignLeft("| 100 channels ("+billPreference.getNoOfNcfFtaChannels()+" FTA, "+billPreference.getNoOfNcfPayChannels()+" Pay)", 37) +"|");
				if(billPreference.getNoOfAddOnNcf()>0) {
					printer.printText("|"+FormatUtils.alignLeft("Add on NCF", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getAddOnNcf()*billPreference.getNoOfAddOnNcf())+"|");
					printer.printText(FormatUtils.alignLeft("| "+billPreference.getNoOfAddOnNcf()*25+" channels ("+ billPreference.getNoOfAddOnNcfFtaChannels()+" FTA, "+billPreference.getNoOfAddOnNcfPayChannels() +" Pay)", 37) +"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0) printer.printText("---------------BOUQUETS---------------");
				for(CnBillPreferenceMappingV10 cnBillBouquet : billPreferenceWrapperV10.getBouquets()) {
					printer.printText("|"+FormatUtils.alignLeft(cnBillBouquet.getBouquetName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillBouquet.getBouquetNetAmount())+"|");
					printer.printText("|"+FormatUtils.alignLeft(" by "+cnBillBouquet.getBouquetBroadcaster(), 36)+"|");
				}
				if(billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printText("-------------PAY CHANNELS-------------");
				for(CnBillPreferenceMappingV10 cnBillPayChannel : billPreferenceWrapperV10.getPayChannels()) {
					printer.printText("|"+FormatUtils.alignLeft(cnBillPayChannel.getChannelName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillPayChannel.getChannelRate())+"|");
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0 || billPreferenceWrapperV10.getPayChannels().size() > 0) printer.printText("--------------------------------------");
				printer.printText("|SUB TOTAL                Rs "+FormatUtils.formatWidePrice(billPreference.getTotal())+"|");
				printer.printText("|Adjustments              Rs "+FormatUtils.formatWidePrice(billPreference.getAdjustment())+"|");
				printer.printText("|Service Charge           Rs "+FormatUtils.formatWidePrice(billPreference.getServiceCharge())+"|");
				printer.printText("|"+FormatUtils.alignLeft("|GST @ 18%", 36)+"|");
				printer.printText("|  - CGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printText("|  - SGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.printText("|Round Off                Rs "+FormatUtils.formatWidePrice(billPreference.getRoundOff())+"|");
				printer.printText("|TOTAL                    Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal())+"|");
				printer.printText("--------------------------------------");
				printer.printSpace();
			}else{
				if(billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
					printer.printText("SUBSCRIPTION CHARGES      Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal()));
					printer.printSpace();
				}
			}
			subscriptionCharges += billPreference.getGrandTotal();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printText("SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(subscriptionCharges));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                   ------------");
			printer.printText("TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())));
			if(!isRePrint) {
				printer.printText("PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printText("                   ------------");
			}
		}
		if(!isRePrint) {
			printer.printText("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                   ------------");
		}
		if(receiptDetailsEnabled) {
			printer.setBoldFont();
			printer.setLargeSize();
			printer.printText(isRePrint ? "    RE-PRINT RECEIPT DETAILS" : "         RECEIPT DETAILS");
			printer.setFont();
			printer.setNormalSize();
			// The receipt number, date and amount print in large size. Normal size returns for the
			// amount in words and the cheque lines.
			printer.setLargeSize();
			printer.printText("RECEIPT NO    : "+receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"));
			printer.printText("RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount());
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.setNormalSize();
			printer.printText(amountInWords);
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME   : " + receiptDetails.getBankName());
			}
			printer.setNormalSize();
			// On a re-print, paid amount and closing balance come from receiptDetails. A first
			// print shows the remaining balance in large size.
			if(isRePrint) {
				printer.printSpace();
				printer.printText( "TOTAL PAYMENT     : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.printText("BALANCE           : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
				printer.printText("                   ------------");
			}
			if(!isRePrint) {
				printer.printText("                   ------------");
				printer.setLargeSize();
				printer.printText("REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
				printer.setNormalSize();
			}
		}
		if(!isRePrint && (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.setNormalSize();
			printer.printText("LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount());
			printer.printText("LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.printSpace();
			printer.setNormalSize();
			printer.printText(company.getMessage());
		}
		printer.setNormalSize();
		printer.printSpace();
		printer.printText("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")) printer.printText("MOBILE NO : " + collectorPhone);
		printer.printText("SIGN      : ");
		printer.printText("           THANK YOU");
		printer.printText("------------ ****** -----------");
		printer.printSpaces(4);
		printer.pauseTwoSeconds();
	}

	/**
	 * Prints the per-box receipt for the NGX_Thermal printer type on a QueuedPrinter. Text is
	 * added with addText, and each line ends with an explicit sendLineFeed. Content and re-print
	 * rules match printNgxThermalNewReceipt, with double height in place of large size and no bold
	 * commands. The job ends with four fed lines and a pause.
	 */
	public static void printNgxThermalReceipt(QueuedPrinter printer, AccountSummaryV10 accountSummary, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector, boolean isRePrint) throws Exception {
		// Centre alignment, the 1440 and true settings, and then left alignment are sent before
		// any text. The whole receipt is therefore left-aligned, and centring comes from padding.
		printer.sendCenterAlign();
		printer.sendSettings(1440, true);
		printer.sendLeftAlign();
		printer.sendRegularStyle();
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if(company.getMobileNo()!=null&&!company.getMobileNo().trim().equals("")) {
			if(!company.getMobileNo().equals("0")){
				mobileNo = company.getMobileNo();
			}
		}
		String phoneNo = FormatUtils.centerText("Phone No: "+mobileNo, 31);
		printer.sendDoubleHeight();
		printer.addText(companyName);
		printer.sendLineFeed();
		printer.sendRegularStyle();
		printer.addText(companyPlace);
		printer.sendLineFeed();
		if(!mobileNo.equals("")) {
			printer.addText(phoneNo);
			printer.sendLineFeed();
		}
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		printer.addText(FormatUtils.centerText(FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), 31));
		printer.sendLineFeed();
		if(billCollector.isPrintCustomerId()){
			printer.sendDoubleHeight();
			printer.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			printer.sendLineFeed();
		}
		if(receiptDetails.getUserDefinedId()!=null&&!receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.sendDoubleHeight();
			printer.addText("USER DEFINED ID : "+receiptDetails.getUserDefinedId());
			printer.sendLineFeed();
		}
		// Regular style is sent after the identifier lines to end their double height.
		printer.sendRegularStyle();
		printer.sendRegularStyle();
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.addText("GSTIN : "+ receiptDetails.getGstin());
			printer.sendLineFeed();
		}
		if(billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			printer.addText("NO OF SETTOP BOXES: " + accountSummary.getBillPreferenceList().size());
			printer.sendLineFeed();
		}
		printer.addText("CONNECTION TPYE  : "+receiptDetails.getConnectionType());
		printer.sendLineFeed();
		printer.addText("BILLING CYCLE    : "+receiptDetails.getBillingCycle());
		printer.sendLineFeed();
		// A second line feed gives a blank line before the name section.
		printer.sendLineFeed();
		if(billCollector.isPrintAddressMobileNo()) {
			printer.addText("NAME & ADDRESS");
			printer.sendLineFeed();
			printer.sendDoubleHeight();
			printer.addText(receiptDetails.getName());
			printer.sendLineFeed();
			printer.sendRegularStyle();
			printer.addText(receiptDetails.getAddress());
			printer.sendLineFeed();
			if(receiptDetails.getCustomerMobileNo()!=null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length()==10) {
				printer.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				printer.sendLineFeed();
			}
		} else{
			printer.addText("NAME");
			printer.sendLineFeed();
			printer.sendDoubleHeight();
			printer.addText(receiptDetails.getName());
			printer.sendLineFeed();
		}
		double subscriptionCharges = 0;
		for(int i=0; i<accountSummary.getBillPreferenceList().size(); i++) {
			BillPreferenceWrapperV10 billPreferenceWrapperV10 = accountSummary.getBillPreferenceList().get(i);
			CnBillPreferenceV10 billPreference = billPreferenceWrapperV10.getBillPreference();
			printer.sendLineFeed();
			printer.addText("------------SETTOP BOX#"+String.format("%03d", (i+1))+"------------");
			printer.sendLineFeed();
			printer.sendLeftAlign();
			// The bill period is padded to 38 columns to match the table below; regular style
			// follows to end the heading's style.
			printer.addText(FormatUtils.centerText("BILL ["+FormatUtils.formatDate(billPreference.getStartDate(), "dd-MMM-yy")+" TO "+FormatUtils.formatDate(billPreference.getEndDate(), "dd-MMM-yy")+ "]", 38));
			printer.sendLineFeed();
			printer.sendRegularStyle();
			String settopBoxNo = billPreference.getSetTopBox().getSettopBoxNo();
			String smartCardNo = billPreference.getSetTopBox().getSmartCardNo();
			StringBuilder settopList = new StringBuilder();
			if(billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
				settopList.append("SET-TOP BOX/SMART CARD NO");
			}else if(billCollector.isPrintSettopboxNo()) {
				settopList.append("SET-TOP BOX");
			}else if(billCollector.isPrintSmartCardNo()) {
				settopList.append("SMART CARD NO");
			}
			printer.addText(settopList.toString());
			printer.sendLineFeed();
			if(billCollector.isPrintSettopboxNo()){
				if(settopBoxNo == null) {
					settopBoxNo = " ";
				}
				printer.addText(settopBoxNo);
				printer.sendLineFeed();
			}
			if(billCollector.isPrintSmartCardNo()) {
				if(smartCardNo == null) {
					smartCardNo = " ";
				}
				printer.addText(smartCardNo);
				printer.sendLineFeed();
			}
			// The Advanced table has the same 38-character layout as printIspThermalReceipt, with
			// a line feed after each row.
			if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
				printer.addText("--------------------------------------");
				printer.sendLineFeed();
				printer.addText("|PARTICULARS               | RATE(Rs)|");
				printer.sendLineFeed();
				printer.addText("--------------------------------------");
				printer.sendLineFeed();
				printer.addText("|"+FormatUtils.alignLeft("Network Capacity Fee (NCF)", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getBaseNcf())+"|");
				printer.sendLineFeed();
				printer.addText(FormatUtils.alignLeft("| 100 channels ("+billPreference.getNoOfNcfFtaChannels()+" FTA, "+billPreference.getNoOfNcfPayChannels()+" Pay)", 37) +"|");
				printer.sendLineFeed();
				if(billPreference.getNoOfAddOnNcf()>0) {
					printer.addText("|"+FormatUtils.alignLeft("Add on NCF", 26)+"| "+FormatUtils.formatWidePrice(billPreference.getAddOnNcf()*billPreference.getNoOfAddOnNcf())+"|");
					printer.sendLineFeed();
					printer.addText(FormatUtils.alignLeft("| "+billPreference.getNoOfAddOnNcf()*25+" channels ("+ billPreference.getNoOfAddOnNcfFtaChannels()+" FTA, "+billPreference.getNoOfAddOnNcfPayChannels() +" Pay)", 37) +"|");
					printer.sendLineFeed();
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0) {
					printer.addText("---------------BOUQUETS---------------");
					printer.sendLineFeed();
				}
				for(CnBillPreferenceMappingV10 cnBillBouquet : billPreferenceWrapperV10.getBouquets()) {
					printer.addText("|"+FormatUtils.alignLeft(cnBillBouquet.getBouquetName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillBouquet.getBouquetNetAmount())+"|");
					printer.sendLineFeed();
					printer.addText("|"+FormatUtils.alignLeft(" by "+cnBillBouquet.getBouquetBroadcaster(), 36)+"|");
					printer.sendLineFeed();
				}
				if(billPreferenceWrapperV10.getPayChannels().size() > 0) {
					printer.addText("-------------PAY CHANNELS-------------");
					printer.sendLineFeed();
				}
				for(CnBillPreferenceMappingV10 cnBillPayChannel : billPreferenceWrapperV10.getPayChannels()) {
					printer.addText("|"+FormatUtils.alignLeft(cnBillPayChannel.getChannelName(), 26)+"| "+FormatUtils.formatWidePrice(cnBillPayChannel.getChannelRate())+"|");
					printer.sendLineFeed();
				}
				if(billPreferenceWrapperV10.getBouquets().size() > 0 || billPreferenceWrapperV10.getPayChannels().size() > 0) {
					printer.addText("--------------------------------------");
					printer.sendLineFeed();
				}
				printer.addText("|SUB TOTAL                Rs "+FormatUtils.formatWidePrice(billPreference.getTotal())+"|");
				printer.sendLineFeed();
				printer.addText("|Adjustments              Rs "+FormatUtils.formatWidePrice(billPreference.getAdjustment())+"|");
				printer.sendLineFeed();
				printer.addText("|Service Charge           Rs "+FormatUtils.formatWidePrice(billPreference.getServiceCharge())+"|");
				printer.sendLineFeed();
				printer.addText("|"+FormatUtils.alignLeft("|GST @ 18%", 36)+"|");
				printer.sendLineFeed();
				printer.addText("|  - CGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.sendLineFeed();
				printer.addText("|  - SGST @ 9%            Rs "+FormatUtils.formatWidePrice(billPreference.getGstAmount()/2.0)+"|");
				printer.sendLineFeed();
				printer.addText("|Round Off                Rs "+FormatUtils.formatWidePrice(billPreference.getRoundOff())+"|");
				printer.sendLineFeed();
				printer.addText("|TOTAL                    Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal())+"|");
				printer.sendLineFeed();
				printer.addText("--------------------------------------");
				printer.sendLineFeed();
				printer.sendLineFeed();
			}else{
				if(billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
					printer.addText("SUBSCRIPTION CHARGES      Rs "+FormatUtils.formatWidePrice(billPreference.getGrandTotal()));
					printer.sendLineFeed();
					printer.sendLineFeed();
				}
			}
			subscriptionCharges += billPreference.getGrandTotal();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("PREV MONTH BAL   : Rs "+FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.sendLineFeed();
			printer.addText("SUBSCRIPTION CHRG: Rs "+FormatUtils.formatWidePrice(subscriptionCharges));
			printer.sendLineFeed();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("TOTAL DUE        : Rs "+FormatUtils.formatWidePrice((receiptDetails.getTotalDue())));
			printer.sendLineFeed();
			if(!isRePrint) {
				printer.addText("PREV. PAYMENT    : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.sendLineFeed();
				printer.addText("                   ------------");
				printer.sendLineFeed();
			}
		}
		if(!isRePrint) {
			printer.addText("BALANCE          : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
			printer.sendLineFeed();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			// The rule is added only in Advanced and Normal modes, but the line feed after it is
			// sent in every mode, giving a blank line otherwise.
			printer.addText("                   ------------");
		}
		printer.sendLineFeed();
		if(receiptDetailsEnabled) {
			printer.sendDoubleHeight();
			printer.addText(isRePrint ? "    RE-PRINT RECEIPT DETAILS" : "         RECEIPT DETAILS");
			printer.sendLineFeed();
			printer.sendRegularStyle();
			printer.sendDoubleHeight();
			printer.addText("RECEIPT NO    : "+receiptDetails.getReceiptNo());
			printer.sendLineFeed();
			printer.addText("RECEIPT DATE  : "+ FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()),"dd-MMM-yyyy"));
			printer.sendLineFeed();
			printer.addText("RECEIPT AMOUNT: Rs "+receiptDetails.getReceiptAmount());
			printer.sendLineFeed();
			AmountByWord amountByWord = new AmountByWord();
			amountByWord.setLanguage("en");
			amountByWord.setCurrency("en");
			String amountInWords = "(Rs " +  amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.sendRegularStyle();
			printer.addText(amountInWords);
			printer.sendLineFeed();
			if(!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.sendLineFeed();
				printer.addText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.sendLineFeed();
				printer.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.sendLineFeed();
				printer.addText("BANK NAME   : " + receiptDetails.getBankName());
				printer.sendLineFeed();
			}
			printer.sendRegularStyle();
			// On a re-print, paid amount and closing balance come from receiptDetails, after a
			// blank line.
			if(isRePrint) {
				printer.sendLineFeed();
				printer.addText("TOTAL PAYMENT     : Rs "+FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
				printer.sendLineFeed();
				printer.addText("BALANCE           : Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()));
				printer.sendLineFeed();
				printer.addText("                   ------------");
				printer.sendLineFeed();
			}
			if(!isRePrint) {
				printer.addText("                   ------------");
				printer.sendLineFeed();
				printer.sendDoubleHeight();
				printer.addText("REMAINING BALANCE: Rs "+FormatUtils.formatWidePrice(receiptDetails.getCb()-receiptDetails.getReceiptAmount()));
				printer.sendLineFeed();
				printer.sendRegularStyle();
			}
		}
		if(!isRePrint && (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) && receiptDetails.getLastPaymentDate()>0) {
			printer.sendRegularStyle();
			printer.addText("LAST PAID AMT : Rs "+receiptDetails.getLastPaymentAmount());
			printer.sendLineFeed();
			printer.addText("LAST PAID DATE: "+FormatUtils.formatDate(new Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
			printer.sendLineFeed();
		}
		if(FormatUtils.isNotBlank(company.getMessage())){
			printer.sendLineFeed();
			printer.sendRegularStyle();
			printer.addText(company.getMessage());
			printer.sendLineFeed();
		}
		printer.sendRegularStyle();
		printer.sendLineFeed();
		printer.addText("COLLECTOR : "+receiptDetails.getMrCode()+"-"+receiptDetails.getIssuedBy());
		printer.sendLineFeed();
		String collectorPhone = "";
		if(receiptDetails.getMobileNo()!=null&&!receiptDetails.getMobileNo().trim().equals("")&&!receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if(!collectorPhone.equals("")){
			printer.addText("MOBILE NO : " + collectorPhone);
			printer.sendLineFeed();
		}
		printer.addText("SIGN      : ");
		printer.sendLineFeed();
		printer.addText("           THANK YOU");
		printer.sendLineFeed();
		printer.addText("------------ ****** -----------");
		printer.sendLineFeed();
		// Four fed lines and a pause end the job.
		printer.feedLines(4);
		printer.pauseBriefly();
	}

	/**
	 * Releases the payment lock by resetting the request flag and the stored connection number. It
	 * runs when PaymentTask reports its result, when no printer is paired, and on the error paths
	 * of the confirm handlers, so that a later click can submit again.
	 */
	private void clearLock(){
		Log.d("CLEARING LOCK", "isRequestSent: " + isRequestSent + " customer id: " + duplicateLockCustomerId);
		synchronized (isRequestSent){
			isRequestSent = false;
		}

		// The null check keeps synchronized from receiving a null reference, which would throw
		// NullPointerException.
		if (duplicateLockCustomerId != null) {
			synchronized (duplicateLockCustomerId){
				duplicateLockCustomerId = null;
			}
		}
	}

	// Prevents the same payment from being submitted twice while a request is in progress.
	private boolean acquireLock() {
		// A request already marked in progress is refused before anything is changed.
		if (isRequestSent) {
			Log.d("DUPLICATE", "already in progress: " + duplicateLockCustomerId);
			return false;
		}

		synchronized(isRequestSent){
			isRequestSent = true;
		}

		// A stored id equal to this connection number also refuses the request. On this path the
		// flag set just above stays true until clearLock runs.
		if(duplicateLockCustomerId !=null && duplicateLockCustomerId.equals(connectionNo)){
			Log.d("DUPLICATE", "customer id: " + duplicateLockCustomerId);
			return false;
		}

		// The null check keeps synchronized from receiving a null reference; both branches store
		// the connection number. Trace: with no lock held, a call for connection 1001 sets the
		// flag, stores 1001 and returns true. A second call before clearLock returns false at the
		// first check.
		if(duplicateLockCustomerId !=null){
			synchronized (duplicateLockCustomerId){
				duplicateLockCustomerId = connectionNo;
			}
		}else{
			duplicateLockCustomerId = connectionNo;
		}
		return true;
	}

	/**
	 * Starts a printed payment. It takes the lock, reads the printer address saved under
	 * "Cash-Device" in the app's files directory, and hands off to PaymentTask with that device.
	 * The task reads the static lastReceipt, which the confirm handler sets to the same object
	 * passed here. If the lock is refused, it returns and does nothing else.
	 */
	public void printReceipt(ReceiptDetails receiptDetails) throws IOException {
		if (!acquireLock()) {
			return;
		}
		String path = new ContextWrapper(getBaseContext()).getFilesDir().getAbsolutePath();
		DeviceProperties deviceProperties = new DeviceProperties(path);
		String deviceAddress = deviceProperties.getProperty("Cash-Device");
		// A null or empty address counts as no paired printer.
		if(deviceAddress != null && !deviceAddress.equals("")){
			confirmButton.setEnabled(false);
			cancelButton.setEnabled(false);
			// Bluetooth is switched on if it is off, and the remote device is then looked up by
			// its stored address.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.enable();
			}
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
			// The lock stays held after this return; onPaymentResult releases it when the task
			// finishes.
			new PaymentTask().execute(true, device);
			return;
		}
		Log.d("print", "deviceAddress==null path=" + path);
		// With no printer address, the lock is released and the buttons are re-enabled before
		// DeviceActivity opens with a message, so the user can pair a device and confirm again.
		clearLock();
		confirmButton.setEnabled(true);
		confirmWithoutPrintButton.setEnabled(true);
		cancelButton.setEnabled(true);
		Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
		intent.putExtra("MESSAGE", "Device is not paired");
		startActivity(intent);
	}

	/**
	 * Shows an error dialog whose OK button leaves the screen. It starts a new ICashActivity2 when
	 * the screen was not opened from reports; otherwise it finishes with RESULT_OK, even though an
	 * error occurred.
	 */
	public void showError(String message){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Error");
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!fromReports) {
					Intent returnIntent = new Intent(getApplicationContext(), ICashActivity2.class);
					startActivity(returnIntent);
				}else{
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Decides whether the amount and payment-mode inputs are used. onCreate passes the collector's
	 * bill-printing setting. False enables the inputs at once. True asks "Pay cash now" in a
	 * dialog that cannot be dismissed without an answer. Yes enables and shows the inputs. No
	 * clears receiptDetailsEnabled and hides them, so confirming then sends a receipt without
	 * amount or mode.
	 */
	public void confirmCashPayment(boolean isCashCollection) {
		if(!isCashCollection) {
			receiptDetailsEnabled = true;
			amountText.setVisibility(View.VISIBLE);
			paymentModeSpinner.setVisibility(View.VISIBLE);
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Confirmation Prompt");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setMessage("Pay cash now");
			alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					receiptDetailsEnabled = true;
					amountText.setVisibility(View.VISIBLE);
					paymentModeSpinner.setVisibility(View.VISIBLE);
				}
			});
			alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					receiptDetailsEnabled = false;
				    amountText.setVisibility(View.GONE);
					paymentModeSpinner.setVisibility(View.GONE);
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back mirrors the cancel button: a new ICashActivity2 when not opened from reports, or
		// RESULT_CANCELED and finish when opened from reports.
		if(!fromReports) {
			Intent returnIntent = new Intent(getApplicationContext(), ICashActivity2.class);
			startActivity(returnIntent);
		}else{
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icash_payment_layout2);
		// Created up front because PaymentTask's onPreExecute shows it.
		progressDialog = new ProgressDialog(this);

		// Bluetooth is turned on when the screen opens, if it is off.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothAdapter.getDefaultAdapter().enable();
		}

		amountText = (EditText)this.findViewById(R.id.iCashAmountText);
		chequeNoText = (EditText)this.findViewById(R.id.cashPaymentChequeNo);
		chequeDatePicker = (DatePicker)this.findViewById(R.id.iCashChequeDatePicker);
		bankNameText = (EditText)this.findViewById(R.id.iCashBankNameText);

		// All balances and customer fields come from the launching intent. A missing double extra
		// reads as 0, and a missing boolean as false.
		accountSummary = (AccountSummaryV10)this.getIntent().getSerializableExtra("accountSummaryObj");
		connectionNo = this.getIntent().getStringExtra("connectionNo");
		updateSettopBox = this.getIntent().getBooleanExtra("updateSettopBox", false);
		settopBoxNo = this.getIntent().getStringExtra("settopBoxNo");
		smartCardNo = this.getIntent().getStringExtra("smartCardNo");
		cafNo = this.getIntent().getStringExtra("cafNo");
		updateCustomer = this.getIntent().getBooleanExtra("updateCustomer", false);
		mobileNo = this.getIntent().getStringExtra("mobileNo");
		customerName = this.getIntent().getStringExtra("name");
		towards = this.getIntent().getStringExtra("towards");
		arrears = this.getIntent().getDoubleExtra("arrears", 0);
		interest = this.getIntent().getDoubleExtra("interest", 0);
		totalDue = this.getIntent().getDoubleExtra("totalDue", 0);
		openingBalance = this.getIntent().getDoubleExtra("ob", 0);
		closingBalance = this.getIntent().getDoubleExtra("cb", 0);
		subscriptionCharge = this.getIntent().getDoubleExtra("fc", 0);
		paidAmount = this.getIntent().getDoubleExtra("paidAmount", 0);
		serviceTax = this.getIntent().getDoubleExtra("serviceTax", 0);
		entertainmentTax = this.getIntent().getDoubleExtra("entertainmentTax", 0);
		adjustments = this.getIntent().getDoubleExtra("adjustments", 0);
		fromReports = this.getIntent().getBooleanExtra("IS_FROM_REPORTS", false);
		// The default result is RESULT_CANCELED, so finishing without another setResult reports a
		// cancel to a caller waiting for a result.
		this.setResult(RESULT_CANCELED);
		Log.d("DEBUG-CASH", arrears + " :: " + totalDue);

		((TextView) findViewById(R.id.iCashConnectionNoText)).setText(connectionNo);
		((TextView) findViewById(R.id.iCashArrearsText)).setText(""+openingBalance);
		((TextView) findViewById(R.id.iCashSubscriptionChargeText)).setText(""+subscriptionCharge);
		((TextView) findViewById(R.id.iCashServiceTaxText)).setText(""+serviceTax);
		((TextView) findViewById(R.id.iCashEntertainmentTaxText)).setText(""+entertainmentTax);
		((TextView) findViewById(R.id.iCashTotalDueText)).setText(""+totalDue);
		((TextView) findViewById(R.id.iCashPenaltyText)).setText(""+adjustments);
		((TextView) findViewById(R.id.iCashPrevPaymentText)).setText(""+paidAmount);
		((TextView) findViewById(R.id.iCashBalanceText)).setText(""+closingBalance);
		((TextView) findViewById(R.id.iCashTowardsText)).setText(towards);


		// Any mode other than CASH, compared without case, shows the cheque form; CASH hides it.
		paymentModeSpinner = (Spinner)this.findViewById(R.id.iCashPaymentModeSpinner);
		paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				String selectedMode = paymentModeSpinner.getSelectedItem().toString();
				Log.d("SPINNER", selectedMode);
				if(selectedMode.equalsIgnoreCase("CASH")) ((LinearLayout)findViewById(R.id.iCashChequeFormDisplay)).setVisibility(View.GONE);
				else  ((LinearLayout)findViewById(R.id.iCashChequeFormDisplay)).setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cancelButton = (Button)findViewById(R.id.iCashCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
				if(!fromReports) {
					Intent returnIntent = new Intent(getApplicationContext(), ICashActivity2.class);
					startActivity(returnIntent);
				}else{
					setResult(RESULT_CANCELED, getIntent());
					finish();
				}
	    	}
	    });

		// Validates the form into a fresh lastReceipt and prints through printReceipt. The buttons
		// are disabled first, and every validation failure re-enables them before returning.
		confirmButton = (Button)findViewById(R.id.iCashConfirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
				try {
					confirmButton.setEnabled(false);
					confirmWithoutPrintButton.setEnabled(false);
					cancelButton.setEnabled(false);
					lastReceipt = new ReceiptDetails();
					// Long.parseLong throws NumberFormatException for a null or non-numeric
					// connection number, which is handled by the catch below.
					lastReceipt.setCustomerId(Long.parseLong(connectionNo));
					lastReceipt.setTowards(towards);
					// With receipt details off, the receipt carries only the customer id and the
					// towards text.
					if (receiptDetailsEnabled) {
						String amountTextValue = amountText.getText().toString();
						if (amountTextValue.equals("")) {
							DeviceHelper.showMessage(ICashPaymentActivity2.this, "Amount is required");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						// The amount must be a whole number. "150.50" makes Integer.parseInt
						// throw, and the catch shows the parse message. "0" or "-5" fails the
						// check below.
						int amount = Integer.parseInt(amountTextValue);
						if (amount <= 0) {
							DeviceHelper.showMessage(ICashPaymentActivity2.this, "Amount should be greater than zero");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}

						String paymentMode = paymentModeSpinner.getSelectedItem().toString();
						String chequeNo = chequeNoText.getText().toString();
						// The Calendar starts at the current time, so only year, month and day
						// come from the picker; the time of day is that of the click.
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, chequeDatePicker.getYear());
						cal.set(Calendar.MONTH, chequeDatePicker.getMonth());
						cal.set(Calendar.DATE, chequeDatePicker.getDayOfMonth());
						Log.d("TEST", cal.getTime().toString());
						String bankName = bankNameText.getText().toString();

						// Cheque number and bank name are required for any non-cash mode.
						if (!paymentMode.equalsIgnoreCase("Cash")) {
							if (chequeNo.equals("")) {
								Toast.makeText(view.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
							if (bankName.equals("")) {
								Toast.makeText(view.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
						}

						lastReceipt.setReceiptAmount(amount);
						lastReceipt.setPaymentMode(paymentMode);
						// Cheque fields are copied unless the mode text equals "CASH" exactly, in
						// upper case.
						if (!paymentMode.equals("CASH")) {
							lastReceipt.setChequeOrDdOrMoDate(cal.getTime().getTime());
							lastReceipt.setChequeOrDdOrMoNo(chequeNo);
							lastReceipt.setBankName(bankName);
						}

						// The last known location, if any, is attached to the receipt with its
						// accuracy.
						Location lastLocation = LocationTracker.getInstance(ICashPaymentActivity2.this).getLastLocation();
						if (lastLocation != null) {
							lastReceipt.setLongitude(lastLocation.getLongitude());
							lastReceipt.setLatitude(lastLocation.getLatitude());
							lastReceipt.setAccuracy((double) lastLocation.getAccuracy());
						}
					}
					// Returning here keeps clearLock below from releasing the lock that
					// printReceipt may have handed to PaymentTask.
					printReceipt(lastReceipt);
					return;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					DeviceHelper.showMessage(ICashPaymentActivity2.this, e.getMessage());
					confirmButton.setEnabled(true);
					confirmWithoutPrintButton.setEnabled(true);
					cancelButton.setEnabled(true);
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				clearLock();
	    	}
	    });

		// Same validation as the confirm button, except that the cheque date is kept as a Date and
		// any exception is caught. The lock is taken later, when the user answers Yes in
		// confirmSubmitWithoutPrint.
		confirmWithoutPrintButton = (Button)findViewById(R.id.iCashConfirmWithoutPrintButton);
		confirmWithoutPrintButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					confirmButton.setEnabled(false);
					confirmWithoutPrintButton.setEnabled(false);
					cancelButton.setEnabled(false);
					lastReceipt = new ReceiptDetails();
					lastReceipt.setCustomerId(Long.parseLong(connectionNo));
					lastReceipt.setTowards(towards);
					if (receiptDetailsEnabled) {
						String amountTextValue = amountText.getText().toString();
						if (amountTextValue.equals("")) {
							DeviceHelper.showMessage(ICashPaymentActivity2.this, "Amount is required");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						int amount = Integer.parseInt(amountTextValue);
						if (amount <= 0) {
							DeviceHelper.showMessage(ICashPaymentActivity2.this, "Amount should be greater than zero");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}

						String paymentMode = paymentModeSpinner.getSelectedItem().toString();
						String chequeNo = chequeNoText.getText().toString();
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, chequeDatePicker.getYear());
						cal.set(Calendar.MONTH, chequeDatePicker.getMonth());
						cal.set(Calendar.DATE, chequeDatePicker.getDayOfMonth());
						Date chequeDate = cal.getTime();
						String bankName = bankNameText.getText().toString();

						if (!paymentMode.equalsIgnoreCase("Cash")) {
							if (chequeNo.equals("")) {
								Toast.makeText(view.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
							if (bankName.equals("")) {
								Toast.makeText(view.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
						}

						lastReceipt.setReceiptAmount(amount);
						lastReceipt.setPaymentMode(paymentMode);
						if (!paymentMode.equals("CASH")) {
							lastReceipt.setChequeOrDdOrMoDate(chequeDate.getTime());
							lastReceipt.setChequeOrDdOrMoNo(chequeNo);
							lastReceipt.setBankName(bankName);
						}

						Location lastLocation = LocationTracker.getInstance(ICashPaymentActivity2.this).getLastLocation();
						if (lastLocation != null) {
							lastReceipt.setLongitude(lastLocation.getLongitude());
							lastReceipt.setLatitude(lastLocation.getLatitude());
							lastReceipt.setAccuracy((double) lastLocation.getAccuracy());
						}
					}
					confirmSubmitWithoutPrint();
				} catch (Exception e) {
					e.printStackTrace();
					DeviceHelper.showMessage(ICashPaymentActivity2.this, e.getMessage());
					// On any failure the lock is cleared and the three buttons are re-enabled.
					clearLock();
					confirmButton.setEnabled(true);
					confirmWithoutPrintButton.setEnabled(true);
					cancelButton.setEnabled(true);
				}
			}
		});

		// The bill-printing setting decides whether the cash prompt is shown. If reading it
		// throws, no prompt appears, and receiptDetailsEnabled keeps the value it already held.
		try {
			confirmCashPayment(new BillCollectorDao(this).getBillCollector().isEnableBillPrinting());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before submitting without printing. Yes takes the lock and starts
	 * PaymentTask with only a false print flag, so no device is passed. No re-enables the three
	 * buttons the handler disabled.
	 */
	public void confirmSubmitWithoutPrint() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirmation Prompt");
		alertDialogBuilder.setMessage("Submit without print?");
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!acquireLock()) {
					return;
				}
				new PaymentTask().execute(false);
			}
		});
		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmButton.setEnabled(true);
				confirmWithoutPrintButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Runs the remote work off the UI thread. doInBackground calls processPayment, and
	 * onPostExecute passes its Boolean to onPaymentResult on the UI thread. The payload is the
	 * print flag, followed by the BluetoothDevice only when the flag is true.
	 */
	private class PaymentTask extends AsyncTask {
		private ReceiptDetails receiptDetails;
		private String errorMessage;
		/**
		 * Set once createReceipt returns. It lets onPaymentResult tell a failed payment apart from
		 * a saved receipt whose printing failed.
		 */
		private boolean receiptCreated;
		/**
		 * Returns true when the receipt is created and, if requested, printed. It returns false
		 * after any exception and keeps the exception's message in errorMessage.
		 */
		protected Boolean processPayment(Object... payload){
			boolean isPrintRequired = (Boolean)payload[0];
			try {
				// The customer update runs before the receipt. Its result only picks the log
				// message, but an exception from it skips receipt creation, and the task reports a
				// failed payment.
				if (updateCustomer || updateSettopBox) {
					CustomerService customerService = new CustomerService(ICashPaymentActivity2.this);
					Log.d("TEST", customerService.updateCustomer(
							DeviceHelper.getDeviceId(),
							customerName,
							mobileNo,
							settopBoxNo,
							smartCardNo,
							cafNo,
							"" + lastReceipt.getCustomerId()
					) != null ? "Customer details updated successfully..." : "Failed to update customer details!!");
				}
				ReceiptRemoteService receiptRemoteService = new ReceiptRemoteService(ICashPaymentActivity2.this);
				// The receipt is created remotely before anything is printed. If printing then
				// throws, the task returns false, but the receipt already exists and is reported
				// as saved.
				receiptDetails = receiptRemoteService.createReceipt(lastReceipt, DeviceHelper.getDeviceId(), receiptDetailsEnabled);
				receiptCreated = true;
				if(isPrintRequired) {
					BluetoothDevice device = (BluetoothDevice)payload[1];
					// Collector settings and company are read from local storage on the background
					// thread, after the receipt exists.
					BillCollectorV8 billCollector = new BillCollectorDao(ICashPaymentActivity2.this).getBillCollector();
					Company company = new CompanyDao(ICashPaymentActivity2.this).getCurrentCompany();
					// PrinterType.valueOf throws IllegalArgumentException for a stored name that
					// matches no constant. The catch below turns that into a saved-but-not-printed
					// result.
					PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());
					// Each branch gets its printer object, connects to the device and calls the
					// matching print method with isRePrint false. A printer type with no branch
					// prints nothing, and the task still returns true.
					if (printerType == PrinterType.ISP_Thermal) {
						com.dravevo.isolutions.cablenotes.printer2.PrinterService printer = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
						printer.connect(device);
						printIspThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, false);
					}else if(printerType == PrinterType.NGX_Thermal_New) {
						// The NGX and Coinel printers come from PrinterServiceLocator; the others
						// come from their own static factory methods.
						com.dravevo.isolutions.cablenotes.printer3.PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(ICashPaymentActivity2.this);
						printer.connect(device);
						printNgxThermalNewReceipt(printer, accountSummary, receiptDetails, company, billCollector, false);
					}else if(printerType == PrinterType.NGX_Thermal) {
						QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
						printer.connect(device);
						printNgxThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, false);
					}else if(printerType == PrinterType.Softland_Thermal_New) {
						PrinterService printer = PrinterService.getInstance();
						printer.connect(device);
						printSoftlandThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, false);
					}else if(printerType == PrinterType.Softland_Thermal_Old) {
						// The old Softland thermal type and the dot-matrix type both use
						// ModelPrinterService.getSecondaryInstance with the stored printer type.
						ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
						printer.connect(device);
						printSoftlandOldReceipt(printer, accountSummary, receiptDetails, company, billCollector, false);
					}else if(printerType == PrinterType.Analogic_Thermal) {
						BluetoothPrinter2 printer = BluetoothPrinter2.getTransientInstance();
						printer.connect(device);
						printAnalogicReceipt(printer, receiptDetails, company, billCollector);
					}else if(printerType == PrinterType.Coinel_Thermal) {
						SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
						printer.connect(device);
						printCoinelReceipt(printer, receiptDetails, company, billCollector);
					}else if(printerType == PrinterType.Softland_DotMatrix) {
						ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
						printer.connect(device);
						printSoftlandDotMatrixReceipt(printer, receiptDetails, company, billCollector);
					}
				}
				return true;

			} catch (IOException e) {
				if(FeatureFlags.debugEnabled) e.printStackTrace();
				errorMessage = e.getMessage();
			} catch (Exception e){
				if(FeatureFlags.debugEnabled) e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return false;
		}
		/**
		 * Runs on the UI thread after processPayment. It dismisses the progress dialog and
		 * releases the lock in every case. It shows an error dialog only when no receipt was
		 * created; otherwise it reports success or a print failure and leaves the screen.
		 */
		protected void onPaymentResult(Boolean result){
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			clearLock();
			if(!result && !receiptCreated){
				// An exception without a message still gets a fixed text for the toast and dialog.
				if(errorMessage == null){
					errorMessage = "Failed to process payment [unknown]";
				}
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
				showError(errorMessage);
				return;
			}

			// A saved receipt leaves the screen even when printing failed, with a toast of
			// "Receipt saved, printing failed: " followed by the error message.
			Toast.makeText(getApplicationContext(), result ? "Receipt payment successful" : "Receipt saved, printing failed: " + errorMessage, Toast.LENGTH_LONG).show();
			if(!fromReports) {
				Intent returnIntent = new Intent(getApplicationContext(), ICashActivity2.class);
				startActivity(returnIntent);
			}else{
				setResult(RESULT_OK, getIntent());
				finish();
			}
		}
		@Override
		protected Object doInBackground(Object[] payload) {
			return processPayment(payload);
		}
		@Override
		protected void onPostExecute(Object result){
			onPaymentResult((Boolean)result);
		}
		/**
		 * The progress dialog is non-cancelable, so the user cannot dismiss it while the request
		 * runs; onPaymentResult closes it.
		 */
		@Override
		protected void onPreExecute(){
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}
	}
}
