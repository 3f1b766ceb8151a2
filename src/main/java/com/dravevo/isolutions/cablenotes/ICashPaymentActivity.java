/*
 * Takes a bill collector's payment for one cable customer, submits it to the server as a receipt
 * and prints that receipt on the Bluetooth printer the collector has configured. onCreate loads
 * the bill figures from the launching intent and shows them. The two confirm handlers then copy
 * the form into the static receiptDetails. printReceipt or the submit-without-print dialog takes
 * the request lock and starts PaymentTask, which may update customer details, creates the receipt
 * remotely and passes the server's copy to one of eight static layout methods chosen by printer
 * type. Those layouts also read the static showReceiptDetails flag, so it must be set before they
 * run.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.Activity;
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

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.DisplayMode;
import com.dravevo.isolutions.cablenotes.model2.FeatureFlags;
import com.dravevo.isolutions.cablenotes.model2.FontStyle;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.printer3.PrinterService;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.CustomerService;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity for a single payment. The fields under details are filled once from intent extras in
 * onCreate. requestSent and lockedCustomerId are changed only through acquireRequestLock and
 * clearRequestLock. The three Button fields are assigned in onCreate and disabled or re-enabled
 * together around each submission attempt.
 */
public class ICashPaymentActivity extends BaseActivity {
	private EditText amountText;
	private Spinner paymentModeSpinner;
	private EditText chequeNoText;
	private DatePicker chequeDatePicker;
	private EditText bankNameText;
	/**
	 * Set by confirmCashPayment: true when the amount and payment-mode fields are in use. Because
	 * it is static, every instance and every static layout shares it. The layouts print their
	 * receipt-details block only when it is true, and PaymentTask also passes it to createReceipt.
	 * If confirmCashPayment never runs it keeps whatever value it last held, false by default.
	 */
	private static boolean showReceiptDetails;
	/**
	 * Created in onCreate and shown by PaymentTask.onPreExecute, so onCreate must have run before
	 * any task starts; onPaymentFinished dismisses it.
	 */
	private ProgressDialog progressDialog;
	
	// details
	private String connectionNo;
	/**
	 * Copied into every new receiptDetails by both confirm handlers and shown in the towards text
	 * view.
	 */
	private String towards;
	/**
	 * When this flag or updateCustomer is true, PaymentTask first sends customerName, mobileNo,
	 * settopBoxNo, smartCardNo and cafNo to CustomerService.updateCustomer, before it creates the
	 * receipt.
	 */
	private boolean updateSettopBox;
	private String settopBoxNo;
	private String smartCardNo;
	private String cafNo;
	private boolean updateCustomer;
	private String mobileNo;
	private String customerName;
	/**
	 * arrears and interest are read from extras with a default of 0; arrears appears in the debug
	 * log line in onCreate.
	 */
	private double arrears;
	private double interest;
	private double totalDue;
	/**
	 * openingBalance fills the view named for arrears, and the remaining figures fill the other
	 * bill text views; each defaults to 0 when its extra is absent. The printed receipt does not
	 * use these fields: its amounts come from the ReceiptDetails the server returns.
	 */
	private double openingBalance;
	private double closingBalance;
	private double subscriptionCharge;
	private double prevPaidAmount;
	private double serviceTax;
	private double entertainmentTax;
	private double adjustments;
	
	/**
	 * Read from the IS_FROM_REPORTS extra. When true, each exit path sets a result code and
	 * finishes; when false, it starts ICashActivity instead.
	 */
	private boolean isFromReports;
	Button cancelButton;
	Button confirmButton;
	Button confirmWithoutPrintButton;
	
	/**
	 * True from a successful acquireRequestLock until clearRequestLock, which covers the whole
	 * life of a PaymentTask. It is a Boolean object, and the synchronized blocks lock on whichever
	 * instance it holds at that moment.
	 */
	private Boolean requestSent = false;
	/**
	 * The connectionNo of the submission that holds the lock, or null when no submission holds it.
	 */
	private String lockedCustomerId = null;
	
	/**
	 * Built fresh by each confirm handler and read by PaymentTask as the request body for
	 * createReceipt. The layouts receive a different object: the one the server returns.
	 */
	static ReceiptDetails receiptDetails;
	
	/**
	 * Receipt layout for BluetoothPrinter2 with 31-column centering. The other layouts follow the
	 * same section order with small changes: company header and print time, customer identifiers,
	 * name with optional address, bill period, bill breakdown by display mode, balance, the
	 * receipt-details block, last payment, company message, collector, and footer. Each
	 * double-height line passes DOUBLE_HEIGHT_ON and DOUBLE_HEIGHT_OFF in the same call, so no
	 * size setting carries to the next line. Any printer exception propagates to PaymentTask.
	 */
	public static void printAnalogicReceipt(BluetoothPrinter2 printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		// Sent once, before any text. The company name, place and phone below are centered to 31
		// characters.
		printer.printCommand(PrintCommand.CPL32);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		// The company phone counts as present only when it is non-null, not blank after trimming,
		// and not exactly "0". For example, "0" leaves mobileNo empty, so the phone line is
		// skipped. companyPhone is built in every case but printed only when mobileNo is set.
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 31);
		
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, companyName, PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, companyPlace, false);
		if (!mobileNo.equals("")) printer.printTextTruncated(PrintCommand.NORMAL_FONT, companyPhone, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		// The print time is the device's current time when the layout runs, not the receipt date
		// held by the server.
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), false);
		
		// The customer id depends on the collector's print flag. A user-defined id prints whenever
		// it is non-blank, whatever the flags say.
		if (billCollector.isPrintCustomerId()) printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), PrintCommand.DOUBLE_HEIGHT_OFF, false);
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "USER DEFINED ID : " + receiptDetails.getUserDefinedId(), PrintCommand.DOUBLE_HEIGHT_OFF, true);
		}
		// The heading prints when either flag is on and either number is non-blank, which need not
		// match the number lines below. Trace: set-top flag on, smart-card flag off, set-top
		// number blank, smart-card number present gives true && true, so the heading prints, yet
		// neither number line does.
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SET-TOP BOX/SMART CARD NO" , false);
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			String setTopBox = (receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, setTopBox, true);
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			String smartCardNo = (receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ";
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, smartCardNo, true);
		}
		// GSTIN prints whenever it is non-null and not blank after trimming; no collector flag
		// controls it.
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "GSTIN : " + receiptDetails.getGstin(), true);
		}
		// The package name goes through printText rather than printTextTruncated, like the address
		// below. It prints whenever the flag is set; a null name comes out as PACKAGE: null
		// through string concatenation.
		if(billCollector.isPrintPackageName()) printer.printText(PrintCommand.NORMAL_FONT, "PACKAGE: " + receiptDetails.getPackageName());
		// The connection count prints only when its flag is set and the count is above 0, so a
		// count of 0 leaves no line.
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NO OF CONNECTION: " + receiptDetails.getNoOfConn(), false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		
		// With the address flag, the name is followed by the address and possibly the customer's
		// mobile number. Without it, only a NAME heading and the name appear.
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NAME & ADDRESS", false);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, receiptDetails.getName(), PrintCommand.DOUBLE_HEIGHT_OFF);
			printer.printText(PrintCommand.NORMAL_FONT, receiptDetails.getAddress());
			// The customer mobile prints only when its trimmed length is exactly 10. A 10-digit
			// value prints, while a 12-character value with a country prefix is skipped.
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printTextTruncated(PrintCommand.NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);
			}
		} else {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "NAME", false);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, receiptDetails.getName(), PrintCommand.DOUBLE_HEIGHT_OFF);
		}
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		// The bill period comes from the from and to billing dates. These are epoch milliseconds
		// wrapped in java.util.Date and formatted as dd-MMM-yy.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
				"  BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]", 
				PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  *****************************", false);
		
		// -------------- advanced details of the bill ----------------
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "CONNECTION TPYE  : " + receiptDetails.getConnectionType(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "BILLING CYCLE    : " + receiptDetails.getBillingCycle(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()), false);
		}

		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "GST@18%          ", false);
			// The stored service tax is split evenly between the two lines: a tax of 90 gives 45
			// on the CGST line and 45 on the SGST line, as formatted by formatWidePrice. The 18%
			// and 9% in the labels are fixed text and are not computed.
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2), false);
		}

		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
			// Total due and previous payment are printed exactly as stored, with nothing
			// recomputed from the lines above them.
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()), false); 
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);

			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}
		
		// The balance line prints in every display mode. In the detailed modes a rule follows it;
		// otherwise a single blank line does.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()), PrintCommand.DOUBLE_HEIGHT_OFF, false);
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}
		else {
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		}
		
		// This block prints only when showReceiptDetails is true, that is, when the amount field
		// was in use.
		if (showReceiptDetails) {
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "         RECEIPT DETAILS", PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "        *****************", false);
			
			// display receipt details
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
					"RECEIPT NO    : " + receiptDetails.getReceiptNo(), 
					PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
					"RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"), 
					PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
					"RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount(), 
					PrintCommand.DOUBLE_HEIGHT_OFF, false);
			// A new AmountByWord is given en for language and currency. Its words for the receipt
			// amount are wrapped as (Rs ... only) and printed through printText.
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.printText(PrintCommand.NORMAL_FONT, amountInWords);
			// The payment-mode and cheque lines print for any mode other than Cash. The test
			// ignores case, so CASH and cash skip them too. The cheque date is formatted from
			// epoch milliseconds.
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
						"PAYMENT MODE: " + receiptDetails.getPaymentMode(), 
						PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
						"CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), 
						PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
						"CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), 
						PrintCommand.DOUBLE_HEIGHT_OFF, false);
				printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, 
						"BANK NAME   : " + receiptDetails.getBankName(), 
						PrintCommand.DOUBLE_HEIGHT_OFF, false);
			}
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
			// The remaining balance is the closing balance minus this receipt's amount. A balance
			// of 450 and a receipt of 300 print 150; paying more than the balance gives a negative
			// figure.
			printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()), PrintCommand.DOUBLE_HEIGHT_OFF, false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "                   ------------", false);
		}
		
		// Last payment prints only in the detailed modes and only when its date is above 0. A date
		// of 0 therefore means there was no earlier payment.
		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount(), false);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, "LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"), false);
		}
		// The company message prints double height, passing the free text together with the on and
		// off commands in one printTextWithCommand call.
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
			printer.printTextWithCommand(PrintCommand.DOUBLE_HEIGHT_ON, company.getMessage(), PrintCommand.DOUBLE_HEIGHT_OFF);
		}
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		// The collector line joins mrCode and issuedBy with a hyphen. The collector phone uses the
		// same non-null, non-blank, not-"0" rule as the company phone.
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy(), true);
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printTextTruncated(PrintCommand.NORMAL_FONT, "MOBILE NO : " + collectorPhone, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SIGN      : ", false);
		
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "           THANK YOU", false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines follow the footer, and printAllDefault is the final call of the job.
		printer.printSpaces(PrintCommand.NORMAL_FONT, 4);
		printer.printAllDefault();
	}
	
	/**
	 * Receipt layout for SpoolPrinter with the same sections as printAnalogicReceipt. Here size is
	 * state: addDoubleSize and addNormalSize stay in force until the next change, and each line is
	 * addText followed by addNewLine. sendInitCommand, addTabStop and addNormalSize run first, so
	 * the job starts in normal size. Each size switch must come before the text it governs and be
	 * undone afterwards.
	 */
	public static void printCoinelReceipt(SpoolPrinter spoolPrinter, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		spoolPrinter.sendInitCommand();
		spoolPrinter.addTabStop();
		spoolPrinter.addNormalSize();
		
		spoolPrinter.addText("-------------------------------");
		spoolPrinter.addNewLine();
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 31);
		
		// Only the company name is double size; addNormalSize right after it returns the place,
		// phone and rules to normal.
		spoolPrinter.addDoubleSize();
		spoolPrinter.addText(companyName);
		spoolPrinter.addNewLine();
		spoolPrinter.addNormalSize();
		spoolPrinter.addText(companyPlace);
		spoolPrinter.addNewLine();
		if (!mobileNo.equals("")) {
			spoolPrinter.addText(companyPhone);
			spoolPrinter.addNewLine();
		}
		spoolPrinter.addText("-------------------------------");
		spoolPrinter.addNewLine();
		spoolPrinter.addText("     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		spoolPrinter.addNewLine();
		// Each identifier line switches to double size by itself. Normal size comes back only at
		// the addNormalSize after both, which must stay in place so the set-top heading and
		// numbers print normal.
		if (billCollector.isPrintCustomerId()) {
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			spoolPrinter.addNewLine();
		}
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
			spoolPrinter.addNewLine();
		}
		spoolPrinter.addNormalSize();
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			spoolPrinter.addText("SET-TOP BOX/SMART CARD NO" );
			spoolPrinter.addNewLine();
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			spoolPrinter.addText((receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ");
			spoolPrinter.addNewLine();
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			spoolPrinter.addText((receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ");
			spoolPrinter.addNewLine();
		}
		
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			spoolPrinter.addText("GSTIN : " + receiptDetails.getGstin());
			spoolPrinter.addNewLine();
		}
		
		if(billCollector.isPrintPackageName()) {
			spoolPrinter.addText("PACKAGE: " + receiptDetails.getPackageName());
			spoolPrinter.addNewLine();
		}
		
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			spoolPrinter.addText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
			spoolPrinter.addNewLine();
		}
		
		// A blank line separates the identifiers from the name section.
		spoolPrinter.addNewLine();
		
		// In the address branch, the name is double and size returns to normal for the address. In
		// the other branch the name is left in double size, the addDoubleSize before the bill
		// period keeps it, and addNormalSize after the period ends it.
		if (billCollector.isPrintAddressMobileNo()) {
			spoolPrinter.addText("NAME & ADDRESS");
			spoolPrinter.addNewLine();
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText(receiptDetails.getName());
			spoolPrinter.addNewLine();
			spoolPrinter.addNormalSize();
			spoolPrinter.addText(receiptDetails.getAddress());
			spoolPrinter.addNewLine();
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				spoolPrinter.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				spoolPrinter.addNewLine();
			}
		} else {
			spoolPrinter.addText("NAME");
			spoolPrinter.addNewLine();
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText(receiptDetails.getName());
			spoolPrinter.addNewLine();
		}
		
		spoolPrinter.addDoubleSize();
		// Same bill period as the Analogic layout, but without the asterisk rule under it.
		spoolPrinter.addText("  BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		spoolPrinter.addNewLine();
		spoolPrinter.addNormalSize();
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			spoolPrinter.addText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());
			spoolPrinter.addNewLine();
			spoolPrinter.addText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			spoolPrinter.addNewLine();
			spoolPrinter.addText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));
			spoolPrinter.addNewLine();
			spoolPrinter.addText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
			spoolPrinter.addNewLine();
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			spoolPrinter.addText("GST@18%          ");
			spoolPrinter.addNewLine();
			spoolPrinter.addText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			spoolPrinter.addNewLine();
			spoolPrinter.addText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			spoolPrinter.addNewLine();
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			spoolPrinter.addText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			spoolPrinter.addNewLine();
			spoolPrinter.addText("                   ------------");
			spoolPrinter.addNewLine();
			// Unlike the Analogic layout, no rule and no blank line separate total due from
			// previous payment here.
			spoolPrinter.addText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue())); 
			spoolPrinter.addNewLine();
			
			spoolPrinter.addText("PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			spoolPrinter.addNewLine();
			spoolPrinter.addText("                   ------------");
			spoolPrinter.addNewLine();
		}
		
		spoolPrinter.addDoubleSize();
		spoolPrinter.addText("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		spoolPrinter.addNewLine();
		spoolPrinter.addNormalSize();
		// In the detailed modes the rule text shares the newline below with nothing else; in any
		// other mode that newline alone leaves a blank line after the balance.
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			spoolPrinter.addText("                   ------------");
		}
		
		spoolPrinter.addNewLine();
		if (showReceiptDetails) {
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText("         RECEIPT DETAILS");
			spoolPrinter.addNewLine();
			spoolPrinter.addNormalSize();
			
			// display receipt details
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText("RECEIPT NO    : " + receiptDetails.getReceiptNo());
			spoolPrinter.addNewLine();
			spoolPrinter.addText("RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
			spoolPrinter.addNewLine();
			spoolPrinter.addText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
			spoolPrinter.addNewLine();
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			spoolPrinter.addNormalSize();
			spoolPrinter.addText(amountInWords);
			spoolPrinter.addNewLine();
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				spoolPrinter.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				spoolPrinter.addNewLine();
				spoolPrinter.addText("CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				spoolPrinter.addNewLine();
				spoolPrinter.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				spoolPrinter.addNewLine();
				spoolPrinter.addText("BANK NAME   : " + receiptDetails.getBankName());
				spoolPrinter.addNewLine();
			}
			spoolPrinter.addNormalSize();
			
			spoolPrinter.addText("                   ------------");
			spoolPrinter.addNewLine();
			spoolPrinter.addDoubleSize();
			spoolPrinter.addText("REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			spoolPrinter.addNewLine();
			spoolPrinter.addNormalSize();
		}

		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			// A blank line and an explicit normal size open the last-payment block, whatever size
			// the receipt-details block left behind.
			spoolPrinter.addNewLine();
			spoolPrinter.addNormalSize();
			spoolPrinter.addText("LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount());
			spoolPrinter.addNewLine();
			spoolPrinter.addText("LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
			spoolPrinter.addNewLine();
		}
		
		// Unlike the Analogic layout, the company message prints in normal size.
		if (FormatUtils.isNotBlank(company.getMessage())) {
			spoolPrinter.addNewLine();
			spoolPrinter.addNormalSize();
			spoolPrinter.addText(company.getMessage());
			spoolPrinter.addNewLine();
		}
		
		spoolPrinter.addNormalSize();
		spoolPrinter.addNewLine();
		spoolPrinter.addText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		spoolPrinter.addNewLine();
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) {
			spoolPrinter.addText("MOBILE NO : " + collectorPhone);
			spoolPrinter.addNewLine();
		}
		spoolPrinter.addText("SIGN      : ");
		spoolPrinter.addNewLine();
		
		spoolPrinter.addText("           THANK YOU");
		spoolPrinter.addNewLine();
		spoolPrinter.addText("------------ ****** -----------");
		spoolPrinter.addNewLine();
		// Four extra newlines follow the footer before printAllDefault ends the job.
		spoolPrinter.addNewLines(4);
		spoolPrinter.printAllDefault();
	}
	
	/**
	 * Receipt layout for printer4.PrinterService. Every call passes its own PrintCode font, so no
	 * size setting carries from one line to the next.
	 */
	public static void printSoftlandReceipt(com.dravevo.isolutions.cablenotes.printer4.PrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		// Each printTextLine call takes a font, the text and a trailing flag. The flag is true
		// only for the user-defined id, the box numbers, GSTIN and the collector line, the same
		// lines that pass true in the Analogic layout.
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "-------------------------------", false);
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 31);
		
		// DOUBLE_HEIGHT_FONT here takes the place of the on and off command pair used by
		// BluetoothPrinter2.
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, companyName, false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, companyPlace, false);
		if (!mobileNo.equals("")) printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, companyPhone, false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "-------------------------------", false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"), false);
		
		if (billCollector.isPrintCustomerId()) printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), false);
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "USER DEFINED ID : " + receiptDetails.getUserDefinedId(), true);
		}
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "SET-TOP BOX/SMART CARD NO", false);
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			String setTopBox = (receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, setTopBox, true);
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			String smartCardNo = (receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ";
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, smartCardNo, true);
		}
		
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "GSTIN : " + receiptDetails.getGstin(), true);
		}
		
		// printLines, not printTextLine, carries the free text whose length is not bounded:
		// package name, customer name, address, amount in words and company message.
		if(billCollector.isPrintPackageName()) printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "PACKAGE: " + receiptDetails.getPackageName());
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "NO OF CONNECTION: " + receiptDetails.getNoOfConn(), false);
		printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
		
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "NAME & ADDRESS", false);
			printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
			printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, receiptDetails.getAddress());
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);
			}
		} else {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "NAME", false);
			printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
		}
		printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
		// The bill period prints in DOUBLE_HEIGHT_FONT, and the asterisk rule under it returns to
		// NORMAL_FONT.
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "  BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]", false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "  *****************************", false);
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "CONNECTION TPYE  : " + receiptDetails.getConnectionType(), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "BILLING CYCLE    : " + receiptDetails.getBillingCycle(), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()), false);
		}

		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "GST@18%          ", false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2), false);
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()), false); 
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
			printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
		}
		
		// The balance is always double height. A normal-font rule follows it in the detailed
		// modes, and a single blank line follows it otherwise.
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()), false);
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
		}
		else {
			printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
		}
		
		if (showReceiptDetails) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "         RECEIPT DETAILS", false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "        *****************", false);
			
			// display receipt details
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
					"RECEIPT NO    : " + receiptDetails.getReceiptNo(), 
					false);
			
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
					"RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"), 
					false);
			
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
					"RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount(), 
					false);
			
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			// The amount in words goes through printLines in normal font, between the
			// double-height amount line and the cheque lines.
			printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, amountInWords);
			
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
						"PAYMENT MODE: " + receiptDetails.getPaymentMode(), 
						false);
				printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
						"CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), 
						false);
				printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
						"CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), 
						false);				
				printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, 
						"BANK NAME   : " + receiptDetails.getBankName(), 
						false);
			}
			printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
			// The remaining balance is closing balance minus receipt amount, printed double
			// height: 450 and 300 give 150.
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, "REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "                   ------------", false);
		}
		
		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount(), false);
			printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"), false);
		}
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
			// The company message goes through printLines in double height, after one blank line.
			printer.printLines(com.dravevo.isolutions.cablenotes.printer4.PrintCode.DOUBLE_HEIGHT_FONT, company.getMessage());
		}
		printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy(), true);
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "MOBILE NO : " + collectorPhone, false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "SIGN      : ", false);
		
		printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "           THANK YOU", false);
		printer.printTextLine(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines and then printAllDefault close the job, matching the Analogic layout.
		printer.printSpaces(com.dravevo.isolutions.cablenotes.printer4.PrintCode.NORMAL_FONT, 4);
		printer.printAllDefault();
	}
	
	/**
	 * Receipt layout for ModelPrinterService at 32 columns, with 32-dash rules and centerText
	 * width 32. The collector's old-printer font setting drives it, and getOldPrinterFontSize must
	 * not be null. Double_Height uses the double font throughout and adds blank lines. Stylish
	 * uses the normal font and switches to double for the company name, customer name, bill period
	 * and balance section, calling printAll before each switch. Any other value prints everything
	 * in the normal font.
	 */
	public static void printSoftlandOldReceipt(com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		
		// Read once and compared with FontStyle names throughout. Double_Height and Stylish each
		// change several places below.
		String oldPrinterFontSize = billCollector.getOldPrinterFontSize();
		if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) {
			printer.setDoubleFont();
		} else {
			printer.setNormalFont();	
		}
		
		// The rules here are 32 dashes, matching the centering width of 32 used for the company
		// lines.
		printer.printText("--------------------------------");

		String companyName = FormatUtils.centerText(company.getName(), 32);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 32);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 32);
		
		// Stylish trace: printAll, double font, company name, printAll, normal font. Only the
		// company name line is double in that section.
		if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setDoubleFont();
		}
		printer.printText(companyName);
		if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setNormalFont();
		}
		printer.printText(companyPlace);
		if (!mobileNo.equals("")) printer.printText(companyPhone);
		printer.printText("--------------------------------");
		// The print time is indented by six spaces, one more than in the 31-column layouts.
		printer.printText("      " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		
		if (billCollector.isPrintCustomerId()) printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		// This layout prints the user-defined id line in every case; a null id leaves the label
		// followed by nothing.
		printer.printText("USER DEFINED ID : " + ((receiptDetails.getUserDefinedId() != null) ? receiptDetails.getUserDefinedId() : ""));
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.printText("SET-TOP BOX/SMART CARD NO");
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			String setTopBox = (receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printText(setTopBox);
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			String smartCardNo = (receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ";
			printer.printText(smartCardNo);
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}
		
		if(billCollector.isPrintPackageName()) printer.printText("PACKAGE: " + receiptDetails.getPackageName());
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
		// Under Stylish, the address branch returns to normal right after the name, so the bill
		// period below prints normal. The other branch stays double through the bill period and
		// returns to normal only after it.
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printText("NAME & ADDRESS");
			if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setDoubleFont();
			}
			printer.printText(receiptDetails.getName());
			if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setNormalFont();
			}
			printer.printText(receiptDetails.getAddress());
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		} else {
			printer.printText("NAME");
			if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setDoubleFont();
			}
			printer.printText(receiptDetails.getName());
		}
		// Double_Height adds a blank line before the bill period.
		if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) printer.printSpaces(1);
		printer.printText("BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setNormalFont();
		}

		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());
			printer.printText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.printText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printText("GST@18%          ");
			printer.printText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.printText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			// The rules in this layout start one column further left than in the 31-column
			// layouts.
			printer.printText("                  ------------");
			printer.printText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue())); 
			// Under Double_Height, an extra rule and a blank line separate total due from previous
			// payment.
			if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) {
				printer.printText("                  ------------");
				printer.printSpaces(1);
			}
			printer.printText("PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			printer.printText("                  ------------");
		}
		// Stylish switches to double for the balance. It stays double through the receipt block
		// when that block prints, and returns to normal at the block's end or in the else-if
		// branch below. Last payment and the footer are therefore normal.
		if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setDoubleFont();
		}
		printer.printText("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                  ------------");
		}
		else {
			printer.printSpaces(1);
		}
		
		// This block is titled *** RECEIPT ***, uses a dd/MM/yyyy receipt date and prints the
		// payment mode for every mode, cash included.
		if (showReceiptDetails) {
			// display receipt details
			printer.printText("        *** RECEIPT ***");
			printer.printText("RECEIPT NO     : " + receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE   : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd/MM/yyyy"));
			printer.printText("RECEIPT AMOUNT : Rs " + receiptDetails.getReceiptAmount());
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			printer.printText("(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)");
			printer.printText("PAYMENT MODE   : " + receiptDetails.getPaymentMode());
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				// The cheque date uses the one-argument FormatUtils.formatDate, so its pattern
				// comes from that method, not from this layout.
				printer.printText("CHEQUE DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate())));
				printer.printText("CHEQUE NO    : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME    : " + receiptDetails.getBankName());
			}
			printer.printText("                  ------------");
			printer.printText("REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			printer.printText("                  ------------");
			if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
				printer.printAll();
				printer.setNormalFont();
			}
		}
		else if (oldPrinterFontSize.equals(FontStyle.Stylish.name())) {
			printer.printAll();
			printer.setNormalFont();
		}
		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			// Double_Height puts a blank line before the last-payment lines and further blank
			// lines around the collector and signature lines.
			if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) printer.printSpaces(1);
			printer.printText("LAST PAID AMT  : Rs " + receiptDetails.getLastPaymentAmount());
			printer.printText("LAST PAID DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.printSpaces(1);
			printer.printText(company.getMessage());
		}
		if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) printer.printSpaces(1);
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printText("MOBILE NO : " + collectorPhone);
		printer.printText("SIGN      : ");
		if (oldPrinterFontSize.equals(FontStyle.Double_Height.name())) printer.printSpaces(1);
		printer.printText("           THANK YOU");
		
		printer.printText("------------ ****** ------------");
		// Double_Height ends with two blank lines and every other style with four, before printAll
		// sends the job.
		printer.printSpaces((oldPrinterFontSize.equals(FontStyle.Double_Height.name())) ? 2 : 4);
		printer.printAll();
	}

	/**
	 * Receipt layout for the printer2 PrinterService. Size, style and alignment are printer state,
	 * set by calls before each printLine. The printer centers the header itself, so the company
	 * name, place and phone are not padded with centerText. The job ends with feedLines(4) and
	 * pauseBriefly instead of a print-all call.
	 */
	public static void printIspReceipt(com.dravevo.isolutions.cablenotes.printer2.PrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {

		// setBoldStyle followed at once by setRegularStyle, then centerAlign, puts the printer in
		// regular, centered mode before the first rule.
		printer.setBoldStyle();
		printer.setRegularStyle();
		printer.centerAlign();
		
		printer.printLine("-------------------------------");
		String companyName = company.getName();
		String companyPlace = company.getPlace();
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = "Phone No: " + mobileNo;
		
		// The company name is double height, and setRegularStyle returns the place, phone and rule
		// to regular style.
		printer.setDoubleHeight();
		printer.printLine(companyName);
		printer.setRegularStyle();
		printer.printLine(companyPlace);
		if (!mobileNo.equals("")) printer.printLine(companyPhone);
		printer.printLine("-------------------------------");
		// The date prints in normal size. setBoldStyle and leftAlign then apply to the identifier
		// lines, and setNormalSize after them governs the box numbers and GSTIN.
		printer.setNormalSize();
		printer.printLine("     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		printer.setBoldStyle();
		printer.leftAlign();
		
		if (billCollector.isPrintCustomerId()) printer.printLine("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.printLine("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
		}
		printer.setNormalSize();
		
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.printLine("SET-TOP BOX/SMART CARD NO" );
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			printer.printLine((receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ");
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			printer.printLine((receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ");
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printLine("GSTIN : " + receiptDetails.getGstin());
		}
		
		if(billCollector.isPrintPackageName()) printer.printLine("PACKAGE: " + receiptDetails.getPackageName());
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printLine("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
		
		printer.newLine();
		
		// In the address branch, the name prints after setBoldStyle and the address after
		// setNormalSize. In the other branch the name uses setDoubleHeight.
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printLine("NAME & ADDRESS");
			printer.setBoldStyle();
			printer.printLine(receiptDetails.getName());
			printer.setNormalSize();
			printer.printLine(receiptDetails.getAddress());
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printLine("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		} else {
			printer.printLine("NAME");
			printer.setDoubleHeight();
			printer.printLine(receiptDetails.getName());
		}
		
		// setBoldStyle and centerAlign are applied before the bill period whichever name branch
		// ran. setNormalSize and leftAlign follow it for the breakdown.
		printer.setBoldStyle();
		printer.centerAlign();
		
		printer.printLine("BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.setNormalSize();
		printer.leftAlign();
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("CONNECTION TPYE  : " + receiptDetails.getConnectionType());
			printer.printLine("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.printLine("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printLine("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printLine("GST@18%          ");
			printer.printLine("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.printLine("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.printLine("                   ------------");
			printer.printLine("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));
			printer.printLine("PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			printer.printLine("                   ------------");
		}
		
		printer.printLine("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printLine("                   ------------");
		}
		
		// The RECEIPT DETAILS heading is bold and centered, and the lines after it are left
		// aligned. The amount in words and the cheque lines follow setNormalSize.
		if (showReceiptDetails) {
			printer.setBoldStyle();
			printer.centerAlign();
			printer.printLine("RECEIPT DETAILS");
			printer.leftAlign();
			
			// display receipt details
			printer.printLine("RECEIPT NO    : " + receiptDetails.getReceiptNo());
			printer.printLine("RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
			printer.printLine("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.setNormalSize();
			printer.printLine(amountInWords);
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printLine("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.printLine("CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.printLine("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printLine("BANK NAME   : " + receiptDetails.getBankName());
			}
			printer.printLine("                   ------------");
			printer.setBoldStyle();
			// The remaining balance is bold and equals closing balance minus receipt amount. Its
			// label has no spaces around Rs, unlike the other layouts.
			printer.printLine("REMAINING BALANCE:Rs" + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			printer.setNormalSize();
		}

		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			// Regular style is set again before the last-payment and message lines, and once more
			// before the collector footer.
			printer.setRegularStyle();
			printer.printLine("LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount());
			printer.printLine("LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.newLine();
			printer.setRegularStyle();
			printer.printLine(company.getMessage());
		}
		
		printer.setRegularStyle();
		printer.newLine();
		printer.printLine("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printLine("MOBILE NO : " + collectorPhone);
		printer.printLine("SIGN      : ");
		printer.printLine("           THANK YOU");
		printer.printLine("------------ ****** -----------");
		// Four fed lines and a short pause end the job; this layout has no print-all call.
		printer.feedLines(4);
		printer.pauseBriefly();
	}
	
	/**
	 * Receipt layout for the printer3 PrinterService, with stateful font and size calls. It starts
	 * with disableAutoSwitchOff and then setAutoSwitchOffTime with 1440 and true, the same pair
	 * printNgxReceipt passes to sendSettings. setLargeSize marks the company name, identifiers,
	 * customer name, bill period and receipt lines, and setNormalSize restores the default.
	 * setFont with no argument follows each bold block. The job ends with printSpaces(4) and
	 * pauseTwoSeconds.
	 */
	public static void printNgxNewReceipt(com.dravevo.isolutions.cablenotes.printer3.PrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		printer.disableAutoSwitchOff();
		printer.setAutoSwitchOffTime(1440, true);
		printer.setBoldFont();
		printer.setNormalSize();
		printer.printText("-------------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 31);
		
		printer.setLargeSize();
		printer.printText(companyName);
		printer.setNormalSize();
		printer.printText(companyPlace);
		if (!mobileNo.equals("")) printer.printText(companyPhone);
		printer.printText("-------------------------------");
		// setFont runs after the header rule and before the print time, leaving the bold set at
		// the start.
		printer.setFont();
		printer.printText("     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		
		// Each identifier sets large size itself; setNormalSize after both restores normal for the
		// box numbers.
		if (billCollector.isPrintCustomerId()) {
			printer.setLargeSize();
			printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		}
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.setLargeSize();
			printer.printText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
		}
		printer.setNormalSize();
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.printText("SET-TOP BOX/SMART CARD NO" );
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			printer.printText((receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ");
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			printer.printText((receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ");
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}
		
		if(billCollector.isPrintPackageName()) printer.printText("PACKAGE: " + receiptDetails.getPackageName());
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
		
		// printSpace gives the single blank line between the identifiers and the name section.
		printer.printSpace();
		
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printText("NAME & ADDRESS");
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
			printer.setNormalSize();
			printer.printText(receiptDetails.getAddress());
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		} else {
			// In this branch the name stays large until the bill period, which sets bold and large
			// again before setFont and setNormalSize end it.
			printer.printText("NAME");
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
		}
		
		printer.setBoldFont();
		printer.setLargeSize();
		printer.printText("  BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.setFont();
		printer.setNormalSize();
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());
			printer.printText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.printText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.printText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printText("GST@18%          ");
			printer.printText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.printText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.printText("                   ------------");
			printer.printText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));
			printer.printText("PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			printer.printText("                   ------------");
		}
		
		// The balance prints in normal size here, unlike the larger balance lines of the other
		// thermal layouts.
		printer.printText("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("                   ------------");
		}
		
		if (showReceiptDetails) {
			printer.setBoldFont();
			printer.setLargeSize();
			printer.printText("         RECEIPT DETAILS");
			printer.setFont();
			printer.setNormalSize();
			
			// display receipt details
			printer.setLargeSize();
			printer.printText("RECEIPT NO    : " + receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
			printer.printText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.setNormalSize();
			printer.printText(amountInWords);
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME   : " + receiptDetails.getBankName());
			}
			printer.setNormalSize();
			printer.printText("                   ------------");
			printer.setLargeSize();
			// The remaining balance is large and equals closing balance minus receipt amount;
			// setNormalSize follows so the rest prints normal.
			printer.printText("REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			printer.setNormalSize();
		}
		
		if ( 
				(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
				 		&& receiptDetails.getLastPaymentDate() > 0) {
				printer.setNormalSize();
				printer.printText("LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount());
				printer.printText("LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		
		// The company message prints in normal size after one blank line.
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.printSpace();
			printer.setNormalSize();
			printer.printText(company.getMessage());
		}
		
		printer.setNormalSize();
		printer.printSpace();
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printText("MOBILE NO : " + collectorPhone);
		printer.printText("SIGN      : ");
		printer.printText("           THANK YOU");
		printer.printText("------------ ****** -----------");
		
		printer.printSpaces(4);
		printer.pauseTwoSeconds();
	}
	
	/**
	 * Receipt layout for QueuedPrinter. Each line is addText followed by sendLineFeed, and
	 * sendDoubleHeight stays in force until sendRegularStyle. The opening calls send center
	 * alignment, the settings pair 1440 and true, then left alignment and regular style, so text
	 * starts left aligned and regular. The job ends with feedLines(4) and pauseBriefly.
	 */
	public static void printNgxReceipt(QueuedPrinter printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		printer.sendCenterAlign();
		printer.sendSettings(1440, true);
		printer.sendLeftAlign();
		printer.sendRegularStyle();
		
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 31);
		
		printer.sendDoubleHeight();
		printer.addText(companyName);
		printer.sendLineFeed();
		printer.sendRegularStyle();
		printer.addText(companyPlace);
		printer.sendLineFeed();
		if (!mobileNo.equals("")) {
			printer.addText(companyPhone);
			printer.sendLineFeed();
		}
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		printer.addText("     " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		printer.sendLineFeed();
		
		// Each identifier line sends sendDoubleHeight itself. The sendRegularStyle after both
		// returns the box numbers and later lines to regular.
		if (billCollector.isPrintCustomerId()) {
			printer.sendDoubleHeight();
			printer.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			printer.sendLineFeed();
		}
		if (receiptDetails.getUserDefinedId() != null && !receiptDetails.getUserDefinedId().trim().equals("")) {
			printer.sendDoubleHeight();
			printer.addText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
			printer.sendLineFeed();
		}
		printer.sendRegularStyle();
		if ( (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) 
				&&
			(FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) ) {
			printer.addText("SET-TOP BOX/SMART CARD NO" );
			printer.sendLineFeed();
		}
		if (billCollector.isPrintSettopboxNo() && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo())) {
			printer.addText((receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ");
			printer.sendLineFeed();
		}
		if (billCollector.isPrintSmartCardNo() && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) {
			printer.addText((receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ");
			printer.sendLineFeed();
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.addText("GSTIN : " + receiptDetails.getGstin());
			printer.sendLineFeed();
		}
		
		if(billCollector.isPrintPackageName()) {
			printer.addText("PACKAGE: " + receiptDetails.getPackageName());
			printer.sendLineFeed();
		}
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) {
			printer.addText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
			printer.sendLineFeed();
		}
		
		// A bare line feed gives the blank line between the identifiers and the name section.
		printer.sendLineFeed();
		
		if (billCollector.isPrintAddressMobileNo()) {
			printer.addText("NAME & ADDRESS");
			printer.sendLineFeed();
			printer.sendDoubleHeight();
			printer.addText(receiptDetails.getName());
			printer.sendLineFeed();
			printer.sendRegularStyle();
			printer.addText(receiptDetails.getAddress());
			printer.sendLineFeed();
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				printer.sendLineFeed();
			}
		} else {
			printer.addText("NAME");
			printer.sendLineFeed();
			printer.sendDoubleHeight();
			printer.addText(receiptDetails.getName());
			printer.sendLineFeed();
		}
		
		printer.sendDoubleHeight();
		printer.addText("  BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.sendLineFeed();
		printer.sendRegularStyle();
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());
			printer.sendLineFeed();
			printer.addText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.sendLineFeed();
			printer.addText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));
			printer.sendLineFeed();
			printer.addText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
			printer.sendLineFeed();
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.addText("GST@18%          ");
			printer.sendLineFeed();
			printer.addText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.sendLineFeed();
			printer.addText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.sendLineFeed();
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.sendLineFeed();
			printer.addText("                   ------------");
			printer.sendLineFeed();
			printer.addText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));
			printer.sendLineFeed();
			printer.addText("PREV. PAYMENT    : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
			printer.sendLineFeed();
			printer.addText("                   ------------");
			printer.sendLineFeed();
		}
		
		printer.addText("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		printer.sendLineFeed();
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.addText("                   ------------");
		}
		// This line feed follows the balance in every mode. In the detailed modes it ends the rule
		// line; otherwise it leaves a blank line.
		printer.sendLineFeed();
		
		if (showReceiptDetails) {
			printer.sendDoubleHeight();
			printer.addText("         RECEIPT DETAILS");
			printer.sendLineFeed();
			printer.sendRegularStyle();
			
			// display receipt details
			printer.sendDoubleHeight();
			printer.addText("RECEIPT NO    : " + receiptDetails.getReceiptNo());
			printer.sendLineFeed();
			printer.addText("RECEIPT DATE  : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
			printer.sendLineFeed();
			printer.addText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
			printer.sendLineFeed();
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			String amountInWords = "(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
			printer.sendRegularStyle();
			printer.addText(amountInWords);
			printer.sendLineFeed();
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
				printer.sendLineFeed();
				printer.addText("CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));
				printer.sendLineFeed();
				printer.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.sendLineFeed();
				printer.addText("BANK NAME   : " + receiptDetails.getBankName());
				printer.sendLineFeed();
			}
			
			printer.sendRegularStyle();
			printer.addText("                   ------------");
			printer.sendLineFeed();
			printer.sendDoubleHeight();
			// The remaining balance is closing balance minus receipt amount: 450 and 300 give 150.
			printer.addText("REMAINING BALANCE: Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			printer.sendLineFeed();
			printer.sendRegularStyle();
		}

		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			printer.sendRegularStyle();
			printer.addText("LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount());
			printer.sendLineFeed();
			printer.addText("LAST PAID DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
			printer.sendLineFeed();
		}
		
		// The company message prints in regular style after a blank line.
		if (FormatUtils.isNotBlank(company.getMessage())) {
			printer.sendLineFeed();
			printer.sendRegularStyle();
			printer.addText(company.getMessage());
			printer.sendLineFeed();
		}
		
		printer.sendRegularStyle();
		printer.sendLineFeed();
		printer.addText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		printer.sendLineFeed();
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) {
			printer.addText("MOBILE NO : " + collectorPhone);
			printer.sendLineFeed();
		}
		printer.addText("SIGN      : ");
		printer.sendLineFeed();
		
		printer.addText("           THANK YOU");
		printer.sendLineFeed();
		printer.addText("------------ ****** -----------");
		printer.sendLineFeed();
		printer.feedLines(4);
		
		printer.pauseBriefly();
	}
	
	/**
	 * Receipt layout for ModelPrinterService at 24 columns, with 24-dash rules, centerText width
	 * 24, shortened labels and normal font throughout. Most amounts use FormatUtils.formatPrice,
	 * while the GST lines keep formatWidePrice. This layout prints no company message and ends
	 * with printSpaces(4) and printAll.
	 */
	public static void printSoftlandDotMatrixReceipt(com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception {
		printer.setNormalFont();
		
		printer.printText("------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 24);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 24);
		String mobileNo = "";
		if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) mobileNo = company.getMobileNo();
		String companyPhone = FormatUtils.centerText("Phone No: " + mobileNo, 24);
		
		printer.printText(companyName);
		printer.printText(companyPlace);
		if (!mobileNo.equals("")) printer.printText(companyPhone);
		printer.printText("------------------------");
		// The print time is indented by two spaces to fit the narrower line.
		printer.printText("  " + FormatUtils.formatDate(new Date(), "dd-MMM-yyyy HH:mm:ss"));
		
		if (billCollector.isPrintCustomerId()) printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		// The user-defined id line prints in every case, with an empty value when the id is null.
		printer.printText("USER DEFINED ID : " + ((receiptDetails.getUserDefinedId() != null) ? receiptDetails.getUserDefinedId() : ""));
		// Here the set-top heading and number lines depend only on the collector flags, not on
		// whether the numbers are blank. A null number prints as a single space.
		if (billCollector.isPrintSettopboxNo() || billCollector.isPrintSmartCardNo()) {
			printer.printText("SETTOP BOX/SMART CARD NO");
		}
		if (billCollector.isPrintSettopboxNo()) {
			printer.printText((receiptDetails.getSetTopBoxNo() != null) ? receiptDetails.getSetTopBoxNo() : " ");
		}
		if (billCollector.isPrintSmartCardNo()) {
			printer.printText((receiptDetails.getSmartCardNo() != null) ? receiptDetails.getSmartCardNo() : " ");
		}
		if(receiptDetails.getGstin() != null && !receiptDetails.getGstin().trim().isEmpty()) {
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}
		if(billCollector.isPrintPackageName()) printer.printText("PACKAGE: " + receiptDetails.getPackageName());
		if (billCollector.isPrintNoOfConnections() && receiptDetails.getNoOfConn() > 0) printer.printText("NO OF CONN      : " + receiptDetails.getNoOfConn());
		// The name always prints under a NAME heading. The address flag only adds an ADDRESS line
		// and, for a 10-character trimmed number, the mobile line.
		printer.printText("NAME");
		printer.printText(receiptDetails.getName());
		
		if (billCollector.isPrintAddressMobileNo()) {
			printer.printText("ADDRESS : " + receiptDetails.getAddress());
			if (receiptDetails.getCustomerMobileNo() != null && !receiptDetails.getCustomerMobileNo().trim().equals("") && receiptDetails.getCustomerMobileNo().trim().length() == 10) {
				printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		}
		printer.printSpaces(1);
		// The bill dates use numeric dd-MM-yy joined by a hyphen, shorter than the month-name form
		// of the wider layouts.
		printer.printText("BILL [" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getFromBillingDate()), "dd-MM-yy") + " - " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getToBillingDate()), "dd-MM-yy") + "]");
	    
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("CONN. TPYE  : " + receiptDetails.getConnectionType());
			printer.printText("BILL CYCLE  : " + receiptDetails.getBillingCycle());
			printer.printText("PREV. BAL   : Rs " + FormatUtils.formatPrice(receiptDetails.getOb()));
			printer.printText("SUB. CHARGES: Rs " + FormatUtils.formatPrice(receiptDetails.getFc()));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())) {
			printer.printText("GST@18%     ");
			printer.printText("  - CGST@9% : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
			printer.printText("  - SGST@9% : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2));
		}
		
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("ADJUSTMENTS : Rs " + FormatUtils.formatPrice(receiptDetails.getAdjustments()));
			printer.printText("            ------------");
			printer.printText("TOTAL DUE   : Rs " + FormatUtils.formatPrice(receiptDetails.getTotalDue())); 
			printer.printText("            ------------");
			printer.printSpaces(1);
			printer.printText("PREV. PAYMNT: Rs " + FormatUtils.formatPrice(receiptDetails.getPaidAmount()));
			printer.printText("            ------------");
		}
		
		printer.printText("BALANCE     : Rs " + FormatUtils.formatPrice(receiptDetails.getCb()));
		if (billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
				billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())) {
			printer.printText("            ------------");
		}
		
		if (showReceiptDetails) {
			printer.printText("    *** RECEIPT ***");
			
			printer.printText("RECEIPT NO  : " + receiptDetails.getReceiptNo());
			printer.printText("RECEIPT DATE: " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getReceiptDate()), "dd/MM/yyyy"));
			printer.printText("RECEIPT AMT : Rs " + receiptDetails.getReceiptAmount());
			AmountByWord ab = new AmountByWord();
			ab.setLanguage("en");
			ab.setCurrency("en");
			printer.printText("(Rs " + ab.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)");
			printer.printText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
			if (!receiptDetails.getPaymentMode().equalsIgnoreCase("Cash")) {
				printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new java.util.Date(receiptDetails.getChequeOrDdOrMoDate())));
				printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());
				printer.printText("BANK NAME   : " + receiptDetails.getBankName());
			}
			printer.printSpaces(1);
			printer.printText("            ------------");
			// The pending balance is closing balance minus receipt amount, formatted with
			// formatPrice: 450 and 300 give 150.
			printer.printText("PENDING BAL : Rs " + FormatUtils.formatPrice(receiptDetails.getCb() - receiptDetails.getReceiptAmount()));
			printer.printText("            ------------");
		}
		
		if ( 
			(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || 
			 billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name()))
			 		&& receiptDetails.getLastPaymentDate() > 0) {
			printer.printSpaces(1);
			printer.printText("LAST PAID AMT : Rs " + receiptDetails.getLastPaymentAmount());
			printer.printText("LAST PAID DATE:" + FormatUtils.formatDate(new java.util.Date(receiptDetails.getLastPaymentDate()), "dd-MMM-yy"));
		}
		printer.printSpaces(1);
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		String collectorPhone = "";
		if (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) collectorPhone = receiptDetails.getMobileNo();
		if (!collectorPhone.equals("")) printer.printText("MOBILE NO : " + collectorPhone);
		printer.printText("SIGN      : ");
		printer.printSpaces(1);
		printer.printText("       THANK YOU");
		printer.printText("-------- ****** --------");
		printer.printSpaces(4);
		printer.printAll();
	}

	/**
	 * Releases the submission lock taken by acquireRequestLock by resetting both fields. It runs
	 * when every PaymentTask finishes, when printReceipt finds no paired device, and after an
	 * exception in a confirm handler, so the next press can submit again.
	 */
	private void clearRequestLock() {
		Log.d("CLEARING LOCK", "isRequestSent: " + requestSent + " customer id: " + lockedCustomerId);
		// Each assignment sits in a synchronized block on the object the field holds at that
		// moment. lockedCustomerId is checked for null first because synchronizing on a null
		// reference throws NullPointerException.
		synchronized(requestSent) {
			requestSent = false;
		}
		if (lockedCustomerId != null) {
			synchronized(lockedCustomerId) {
				lockedCustomerId = null;
			}
		}
	}
	
	// Refuses a new submission while one is running or when the same customer is still locked
	private boolean acquireRequestLock() {
		// Trace: with the lock free, requestSent becomes true, lockedCustomerId becomes
		// connectionNo and the method returns true. A second press before clearRequestLock is
		// refused here, without any state change.
		if (requestSent) {
			Log.d("DUPLICATE", "already in progress: " + lockedCustomerId);
			return false;
		}
		// From here on requestSent stays true until clearRequestLock, including when the branch
		// below returns false.
		synchronized(requestSent) {
			requestSent = true;
		}
		// Refuses when lockedCustomerId already names this same connection.
		if (lockedCustomerId != null && lockedCustomerId.equals(connectionNo)) {
			Log.d("DUPLICATE", "customer id: " + lockedCustomerId);
			return false;
		} 
		// Otherwise the lock records this connection. The null check decides whether the
		// assignment can run inside a synchronized block on the current value.
		if (lockedCustomerId != null) {
			synchronized(lockedCustomerId) {
				lockedCustomerId = connectionNo;
			}
		}
		else {
			lockedCustomerId = connectionNo;
		}
		return true;
	}
	
	/**
	 * Background submission, started by printReceipt with (true, device) or by the
	 * submit-without-print dialog with (false). onPreExecute shows the progress dialog, and
	 * doInBackground hands the params to doPaymentInBackground off the UI thread. onPostExecute
	 * then passes the Boolean to onPaymentFinished on the UI thread. It is a raw AsyncTask, so
	 * params and result travel as Object and are cast back.
	 */
	private class PaymentTask extends AsyncTask {

		/**
		 * Message of the exception that ended doPaymentInBackground. It stays null on success and
		 * may also be null when the exception carries no message.
		 */
		private String errorMessage;
		/**
		 * The server's ReceiptDetails, stored as soon as createReceipt returns. A non-null value
		 * with a false result means the receipt exists but printing failed.
		 */
		private ReceiptDetails receiptDetails;
		
		protected Boolean doPaymentInBackground(Object... params) {
			// params[0] is always the print flag. params[1], the BluetoothDevice, is read only
			// when that flag is true, so the no-print call passes just one argument.
			Boolean printEnabled = (Boolean) params[0];
			
			try {
				// Customer details are sent first when either update flag is set, using the
				// customer id from the static receiptDetails. A null result is only logged. An
				// exception from this call jumps to the catch blocks before any receipt is
				// created.
				if (updateCustomer || updateSettopBox) {
					com.dravevo.isolutions.cablenotes.ws.model.CustomerUpdate result = new CustomerService(ICashPaymentActivity.this)
						.updateCustomer(DeviceHelper.getDeviceId(), customerName, mobileNo, settopBoxNo, smartCardNo, cafNo, "" + ICashPaymentActivity.receiptDetails.getCustomerId());
					Log.d(
							"TEST", 
							(result != null) ? "Customer details updated successfully..." : "Failed to update customer details!!"
						);
				}
				// The server creates the receipt from the static receiptDetails built by the
				// confirm handlers. The object it returns, not the submitted one, is what gets
				// printed, so the receipt number and date on paper come from the server's record.
				// Printing starts only after this call. A printer error below makes the task return
				// false, and the receipt, already created, is reported as saved.
				ReceiptDetails receiptDetails = new ReceiptRemoteService(ICashPaymentActivity.this).createReceipt(ICashPaymentActivity.receiptDetails, DeviceHelper.getDeviceId(), showReceiptDetails);
				// Stored before any printing, so onPaymentFinished can tell that the receipt was
				// created even when a printer call throws afterwards.
				this.receiptDetails = receiptDetails;
				
				if (printEnabled) {
					BluetoothDevice device = (BluetoothDevice) params[1];
					// Collector and company come from the local DAOs, and only when printing,
					// since only the layouts need them.
					BillCollectorV8 billCollector = new BillCollectorDao(ICashPaymentActivity.this).getBillCollector();
					Company company = new CompanyDao(ICashPaymentActivity.this).getCurrentCompany();					
					// Each flag calls PrinterType.valueOf on the stored name. A name with no
					// matching constant throws IllegalArgumentException, which is caught below and
					// reported as a print failure after the receipt was saved. A type that matches
					// none of the eight branches prints nothing, and the task still returns true.
					boolean isNgxDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.NGX_Thermal;
					boolean isNgxDeviceNew = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.NGX_Thermal_New;
					boolean isIspDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.ISP_Thermal;
					boolean isSoftlandNewDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.Softland_Thermal_New;
					boolean isSoftlandOldDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.Softland_Thermal_Old;
					boolean isAnalogicDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.Analogic_Thermal;
					boolean isCoinelDevice = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.Coinel_Thermal;
					boolean isSoftlandDotMatrix = PrinterType.valueOf(billCollector.getPrinterType()) == PrinterType.Softland_DotMatrix;
					
					// Each branch gets its printer from its own getter, connects it to the same
					// device and calls the matching static layout. Softland_Thermal_Old and
					// Softland_DotMatrix both use ModelPrinterService.getSecondaryInstance with
					// their own printer type.
					if (isIspDevice) {
						com.dravevo.isolutions.cablenotes.printer2.PrinterService printerService = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
						printerService.connect(device);
						printIspReceipt(printerService, receiptDetails, company, billCollector);
					} else if (isNgxDeviceNew) {
						PrinterService printerService = PrinterServiceLocator.getBluetoothPrinter(ICashPaymentActivity.this);
						printerService.connect(device);
						printNgxNewReceipt(printerService, receiptDetails, company, billCollector);
					} else if (isNgxDevice) {
						QueuedPrinter queuedPrinter = PrinterServiceLocator.getQueuedPrinter();
						queuedPrinter.connect(device);
						printNgxReceipt(queuedPrinter, receiptDetails, company, billCollector);
					} else if (isSoftlandNewDevice) {
						com.dravevo.isolutions.cablenotes.printer4.PrinterService printerService = com.dravevo.isolutions.cablenotes.printer4.PrinterService.getSecondaryInstance();
						printerService.connect(device);
						printSoftlandReceipt(printerService, receiptDetails, company, billCollector);
					} else if (isSoftlandOldDevice) {
						com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService printerService = 
								com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
						printerService.connect(device);
						printSoftlandOldReceipt(printerService, receiptDetails, company, billCollector);
					} else if (isAnalogicDevice) {
						BluetoothPrinter2 printerService = BluetoothPrinter2.getTransientInstance();
						printerService.connect(device);
						printAnalogicReceipt(printerService, receiptDetails, company, billCollector);
					} else if (isCoinelDevice) {
						SpoolPrinter spoolPrinter = PrinterServiceLocator.getSpoolPrinter();
						spoolPrinter.connect(device);
						printCoinelReceipt(spoolPrinter, receiptDetails, company, billCollector);
					} else if (isSoftlandDotMatrix) {
						com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService printerService = 
								com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
						printerService.connect(device);
						printSoftlandDotMatrixReceipt(printerService, receiptDetails, company, billCollector);
					}
				}
			}
			catch (IOException e) {
				if (FeatureFlags.defaultEnabled)
					e.printStackTrace();
				errorMessage = e.getMessage();
				return false;
			}
			catch (Exception e) {
				if (FeatureFlags.defaultEnabled)
					e.printStackTrace();
				errorMessage = e.getMessage();
				return false;
			}
			return true;
		}
		
		/**
		 * Runs on the UI thread through onPostExecute. The lock is cleared whatever the result. On
		 * success, or when only printing failed, the screen is left here. On failure it is left
		 * through the error dialog's OK.
		 */
		protected void onPaymentFinished(Boolean result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			clearRequestLock();
			// Trace: a true result shows the success toast. A false result with a stored receipt
			// shows Receipt saved, printing failed: plus the message. A false result with no
			// receipt falls to the error branch.
			if (result || receiptDetails != null) {
				Toast.makeText(getApplicationContext(), result ? "Receipt payment successful" : "Receipt saved, printing failed: " + errorMessage, Toast.LENGTH_LONG).show();
				// The non-reports path starts ICashActivity without finishing this activity. The
				// reports path returns RESULT_OK with the original intent and finishes.
				if (!isFromReports) {
					Intent intent = new Intent(getApplicationContext(), ICashActivity.class);
					startActivity(intent);
				}
				else {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			} else {
				// A failure whose exception had no message gets a generic text, shown both as a
				// toast and in the error dialog.
				if (errorMessage == null) errorMessage = "Failed to process payment [unknown]";
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
				showErrorDialog(errorMessage);
			}
		}

		@Override
		protected void onPreExecute() {
			// The user cannot cancel the dialog, so it covers the screen until onPaymentFinished
			// dismisses it.
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doPaymentInBackground(params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onPaymentFinished((Boolean) o);
		}
	}
	
	/**
	 * Starts a printed submission. It takes the request lock first and returns at once if the lock
	 * is refused, leaving the buttons as the caller set them. On success the printer address
	 * decides between the pairing screen and starting the task.
	 */
	public void printReceipt(ReceiptDetails receiptDetails) throws IOException {
		if (!acquireRequestLock()) return;
		// The files directory comes from a ContextWrapper around the base context. printReceipt
		// declares IOException, which the confirm handler catches.
		ContextWrapper wrapper = new ContextWrapper(getBaseContext());
		String path = wrapper.getFilesDir().getAbsolutePath();
		DeviceProperties deviceProperties = new DeviceProperties(path);
		String deviceAddress = deviceProperties.getProperty("Cash-Device");
		// Both null and an empty string count as no paired printer. In that case the lock is
		// released, all three buttons are re-enabled, and DeviceActivity opens with the message
		// Device is not paired.
		if (deviceAddress == null || (deviceAddress != null && deviceAddress.equals(""))) {
			Log.d("print", "deviceAddress==null path=" + path);
			Intent deviceIntent = new Intent(getApplicationContext(), DeviceActivity.class);
			deviceIntent.putExtra("MESSAGE", "Device is not paired");
			clearRequestLock();
			confirmButton.setEnabled(true);
			confirmWithoutPrintButton.setEnabled(true);
			cancelButton.setEnabled(true);
			startActivity(deviceIntent);
		} else {
			// Confirm and cancel are disabled again. confirmWithoutPrintButton, already disabled
			// by the click handler, stays disabled while the task runs.
			confirmButton.setEnabled(false);
			cancelButton.setEnabled(false);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (!adapter.isEnabled()) adapter.enable();
			BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
			// The task receives true and the remote device built from the stored address.
			new PaymentTask().execute(true, device);
		}
	}
	
	/**
	 * Shows a failure message. Its only button leaves the screen the same way a success does; in
	 * reports mode that includes setting RESULT_OK before finishing.
	 */
	public void showErrorDialog(String errorMessage) {
		AlertDialog.Builder verificationDialogBuilder = new AlertDialog.Builder(this);
		verificationDialogBuilder.setTitle("Error");
		verificationDialogBuilder.setMessage(errorMessage);
		verificationDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isFromReports) {
					Intent intent = new Intent(getApplicationContext(), ICashActivity.class);
					startActivity(intent);
				}
				else {
					setResult(Activity.RESULT_OK, getIntent());
					finish();
				}
			}
		});
		AlertDialog verificationDialog = verificationDialogBuilder.create();
		verificationDialog.show();
	}
	
	/**
	 * Decides whether the amount and payment-mode fields are used; onCreate passes the collector's
	 * isEnableBillPrinting flag. With false, the fields are shown and showReceiptDetails is set
	 * without asking. With true, a non-cancelable Pay cash now dialog appears: Yes does the same,
	 * while No hides both fields and clears the flag, so the confirm handlers build a receipt with
	 * only the customer id and towards.
	 */
	public void confirmCashPayment(boolean confirmRequired) {
		if (!confirmRequired) { 
			showReceiptDetails = true;
			amountText.setVisibility(View.VISIBLE);
			paymentModeSpinner.setVisibility(View.VISIBLE);
		} else {
			AlertDialog.Builder verificationDialogBuilder = new AlertDialog.Builder(this);
			verificationDialogBuilder.setTitle("Confirmation Prompt");
			verificationDialogBuilder.setCancelable(false);
			verificationDialogBuilder.setMessage("Pay cash now");
			verificationDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showReceiptDetails = true;
					amountText.setVisibility(View.VISIBLE);
					paymentModeSpinner.setVisibility(View.VISIBLE);
				}
			});
			verificationDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showReceiptDetails = false;
					amountText.setVisibility(View.GONE);
					paymentModeSpinner.setVisibility(View.GONE);
				}
			});
			AlertDialog verificationDialog = verificationDialogBuilder.create();
			verificationDialog.show();
			
		}
	}
	
	/**
	 * Back behaves like the Cancel button: it opens ICashActivity, or in reports mode returns
	 * RESULT_CANCELED and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!isFromReports) {
			Intent intent = new Intent(getApplicationContext(), ICashActivity.class);
			startActivity(intent);
		}
		else {
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
	}
	
	/**
	 * Loads the layout, reads every bill figure from intent extras and shows them, then wires the
	 * spinner and the three buttons. It ends by asking confirmCashPayment whether the amount
	 * fields apply.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icash_payment_layout);
		
		// The progress dialog must exist before any PaymentTask runs, because onPreExecute uses it
		// without a null check.
		progressDialog = new ProgressDialog(this);
		// Bluetooth is turned on as soon as the screen opens if it is off; printReceipt checks and
		// enables it again before printing.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) BluetoothAdapter.getDefaultAdapter().enable();
		
		amountText = (EditText) findViewById(R.id.iCashAmountText);
		chequeNoText = (EditText) findViewById(R.id.cashPaymentChequeNo);
		chequeDatePicker = (DatePicker) findViewById(R.id.iCashChequeDatePicker);
		bankNameText = (EditText) findViewById(R.id.iCashBankNameText);
		
		// connectionNo is later parsed with Long.parseLong as the customer id, so a non-numeric
		// value fails there with NumberFormatException.
		connectionNo = getIntent().getStringExtra("connectionNo");
		
		updateSettopBox = getIntent().getBooleanExtra("updateSettopBox", false);
		settopBoxNo = getIntent().getStringExtra("settopBoxNo");
		smartCardNo = getIntent().getStringExtra("smartCardNo");
		cafNo = getIntent().getStringExtra("cafNo");
		
		updateCustomer = getIntent().getBooleanExtra("updateCustomer", false);
		mobileNo = getIntent().getStringExtra("mobileNo");
		customerName = getIntent().getStringExtra("name");
		
		towards = getIntent().getStringExtra("towards");
		// Every numeric extra defaults to 0 when the intent does not carry it.
		arrears = getIntent().getDoubleExtra("arrears", 0);
		interest = getIntent().getDoubleExtra("interest", 0);
		totalDue = getIntent().getDoubleExtra("totalDue", 0);
		
		openingBalance = getIntent().getDoubleExtra("ob", 0);
		closingBalance = getIntent().getDoubleExtra("cb", 0);
		subscriptionCharge = getIntent().getDoubleExtra("fc", 0);
		prevPaidAmount = getIntent().getDoubleExtra("paidAmount", 0);
		serviceTax = getIntent().getDoubleExtra("serviceTax", 0);
		entertainmentTax = getIntent().getDoubleExtra("entertainmentTax", 0);
		adjustments = getIntent().getDoubleExtra("adjustments", 0);
		
		isFromReports = getIntent().getBooleanExtra("IS_FROM_REPORTS", false);
		// RESULT_CANCELED is the default, so a reports caller sees cancellation unless a later
		// path sets RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

		// The views below show doubles through string concatenation, so a due of 450 appears as
		// 450.0. openingBalance fills the arrears view and adjustments fills the penalty view.
		Log.d("DEBUG-CASH", arrears + " :: " + totalDue);
		((TextView) findViewById(R.id.iCashConnectionNoText)).setText(connectionNo);
		((TextView) findViewById(R.id.iCashArrearsText)).setText(openingBalance + "");
		((TextView) findViewById(R.id.iCashSubscriptionChargeText)).setText(subscriptionCharge + "");
		((TextView) findViewById(R.id.iCashServiceTaxText)).setText(serviceTax + "");
		((TextView) findViewById(R.id.iCashEntertainmentTaxText)).setText(entertainmentTax + "");
		((TextView) findViewById(R.id.iCashTotalDueText)).setText(totalDue + "");
		((TextView) findViewById(R.id.iCashPenaltyText)).setText(adjustments + "");
		((TextView) findViewById(R.id.iCashPrevPaymentText)).setText(prevPaidAmount + "");
		((TextView) findViewById(R.id.iCashBalanceText)).setText(closingBalance + "");
		((TextView) findViewById(R.id.iCashTowardsText)).setText(towards);
		
		
		paymentModeSpinner = (Spinner) findViewById(R.id.iCashPaymentModeSpinner);
		// Selecting any mode other than CASH, ignoring case, shows the cheque form; choosing CASH
		// hides it.
		paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedMode = paymentModeSpinner.getSelectedItem().toString();
				Log.d("SPINNER", selectedMode);
				LinearLayout chequeFormLayout = (LinearLayout) findViewById(R.id.iCashChequeFormDisplay);
				chequeFormLayout.setVisibility((selectedMode.equalsIgnoreCase("CASH")) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		cancelButton = (Button) findViewById(R.id.iCashCancelButton);
		// Cancel opens ICashActivity, or in reports mode returns RESULT_CANCELED with the original
		// intent and finishes.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				if (!isFromReports) {
					Intent intent = new Intent(getApplicationContext(), ICashActivity.class);
					startActivity(intent);
				}
				else {
					setResult(Activity.RESULT_CANCELED, getIntent());
					finish();
				}
			}
		});
		
		confirmButton = (Button) findViewById(R.id.iCashConfirmButton);
		// Printed submission. All three buttons are disabled first and re-enabled on each
		// validation failure. A new static receiptDetails always gets the customer id and towards.
		// Amount, mode, cheque data and location are added only when showReceiptDetails is true.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View buttonView) {
				try {
					confirmButton.setEnabled(false);
					confirmWithoutPrintButton.setEnabled(false);
					cancelButton.setEnabled(false);
					receiptDetails = new ReceiptDetails();
					receiptDetails.setCustomerId(Long.parseLong(connectionNo));
					receiptDetails.setTowards(towards);
					
					if (showReceiptDetails) {
						String amount = amountText.getText().toString();
						if (amount.equals("")) {
							DeviceHelper.showMessage(ICashPaymentActivity.this, "Amount is required");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						// Integer.parseInt accepts whole numbers only. 300 passes, while 300.50 or
						// 12a throws NumberFormatException, whose message the catch below shows.
						int intAmount = Integer.parseInt(amount);
						
						if (intAmount <= 0) {
							DeviceHelper.showMessage(ICashPaymentActivity.this, "Amount should be greater than zero");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						
						String paymentMode = paymentModeSpinner.getSelectedItem().toString();
						String chequeNo = chequeNoText.getText().toString();
						// The cheque date starts from the current moment and takes its year, month
						// and day from the picker, so it keeps the current time of day. DatePicker
						// months are zero-based, as Calendar.MONTH is.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, chequeDatePicker.getYear());
						calendar.set(Calendar.MONTH, chequeDatePicker.getMonth());
						calendar.set(Calendar.DAY_OF_MONTH, chequeDatePicker.getDayOfMonth());
						Log.d("TEST", calendar.getTime().toString());
						
						String bankName = bankNameText.getText().toString();
						
						// The cheque number and bank name are required for any mode other than
						// Cash; this check ignores case.
						if (!paymentMode.equalsIgnoreCase("Cash")) {
							if (chequeNo.equals("")) {
								Toast.makeText(buttonView.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
							if (bankName.equals("")) {
								Toast.makeText(buttonView.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
						}
						receiptDetails.setReceiptAmount(intAmount);
						receiptDetails.setPaymentMode(paymentMode);
						// This test is case-sensitive, unlike the validation above: the cheque
						// date, number and bank are copied unless the mode text is exactly CASH.
						if (!paymentMode.equals("CASH")) {
							receiptDetails.setChequeOrDdOrMoDate(calendar.getTime().getTime());
							receiptDetails.setChequeOrDdOrMoNo(chequeNo);
							receiptDetails.setBankName(bankName);
						}
						// Location comes from LocationTracker's last fix. With no fix, longitude,
						// latitude and accuracy are left unset.
						LocationTracker locationTracker = LocationTracker.getInstance(ICashPaymentActivity.this);
						Location location = locationTracker.getLastLocation();
						if (location != null) {
							receiptDetails.setLongitude(location.getLongitude());
							receiptDetails.setLatitude(location.getLatitude());
							receiptDetails.setAccuracy((double) location.getAccuracy());
						}
					}
					
					// printReceipt takes the lock and starts the task. The return skips the
					// clearRequestLock below, so the running task keeps the lock.
					printReceipt(receiptDetails);
					return;
				} catch (NumberFormatException e) {
					DeviceHelper.showMessage(ICashPaymentActivity.this, e.getMessage());
					confirmButton.setEnabled(true);
					confirmWithoutPrintButton.setEnabled(true);
					cancelButton.setEnabled(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				// Reached only after a caught exception. printReceipt may already have taken the
				// lock before throwing, so the lock is released here.
				clearRequestLock();
			}
		});
		
		confirmWithoutPrintButton = (Button) findViewById(R.id.iCashConfirmWithoutPrintButton);
		// Performs the same validation and receipt building as the confirm button, but takes no
		// lock itself. showSubmitWithoutPrintDialog asks first and takes the lock only on Yes. Any
		// exception is caught in one block that shows its message, re-enables the buttons and
		// releases the lock.
		confirmWithoutPrintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View buttonView) {
				try {
					confirmButton.setEnabled(false);
					confirmWithoutPrintButton.setEnabled(false);
					cancelButton.setEnabled(false);
					receiptDetails = new ReceiptDetails();
					receiptDetails.setCustomerId(Long.parseLong(connectionNo));
					receiptDetails.setTowards(towards);
					
					if (showReceiptDetails) {
						String amount = amountText.getText().toString();
						if (amount.equals("")) {
							DeviceHelper.showMessage(ICashPaymentActivity.this, "Amount is required");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						int intAmount = Integer.parseInt(amount);
						
						if (intAmount <= 0) {
							DeviceHelper.showMessage(ICashPaymentActivity.this, "Amount should be greater than zero");
							confirmButton.setEnabled(true);
							confirmWithoutPrintButton.setEnabled(true);
							cancelButton.setEnabled(true);
							return;
						}
						
						String paymentMode = paymentModeSpinner.getSelectedItem().toString();
						String chequeNo = chequeNoText.getText().toString();
						
						// Date(int, int, int) counts years from 1900
						Date date = new Date(chequeDatePicker.getYear() - 1900, chequeDatePicker.getMonth(), chequeDatePicker.getDayOfMonth());
						String bankName = bankNameText.getText().toString();
						
						if (!paymentMode.equalsIgnoreCase("Cash")) {
							if (chequeNo.equals("")) {
								Toast.makeText(buttonView.getContext(), "Cheque/DD/MO No is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
							if (bankName.equals("")) {
								Toast.makeText(buttonView.getContext(), "Bank Name is required", Toast.LENGTH_LONG).show();
								confirmButton.setEnabled(true);
								confirmWithoutPrintButton.setEnabled(true);
								cancelButton.setEnabled(true);
								return;
							}
						}
						receiptDetails.setReceiptAmount(intAmount);
						receiptDetails.setPaymentMode(paymentMode);
						if (!paymentMode.equals("CASH")) {
							// Here the cheque date is midnight of the picked day in local time,
							// while the printed path keeps the current time of day.
							receiptDetails.setChequeOrDdOrMoDate(date.getTime());
							receiptDetails.setChequeOrDdOrMoNo(chequeNo);
							receiptDetails.setBankName(bankName);
						}
						LocationTracker locationTracker = LocationTracker.getInstance(ICashPaymentActivity.this);
						Location location = locationTracker.getLastLocation();
						if (location != null) {
							receiptDetails.setLongitude(location.getLongitude());
							receiptDetails.setLatitude(location.getLatitude());
							receiptDetails.setAccuracy((double) location.getAccuracy());
						}
					}
					showSubmitWithoutPrintDialog();
				}
				catch (Exception e) {
					e.printStackTrace();
					DeviceHelper.showMessage(ICashPaymentActivity.this, e.getMessage());
					confirmButton.setEnabled(true);
					confirmWithoutPrintButton.setEnabled(true);
					cancelButton.setEnabled(true);
					clearRequestLock();
				}
			}
		});
		
		// The collector setting supplies confirmCashPayment's argument. If reading it throws, the
		// exception is only printed and confirmCashPayment never runs, so showReceiptDetails keeps
		// whatever value the static field already held.
		BillCollectorDao billCollectorDao;
		try {
			billCollectorDao = new BillCollectorDao(this);
			confirmCashPayment(billCollectorDao.getBillCollector().isEnableBillPrinting());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Final prompt for the no-print path. Yes takes the request lock and runs PaymentTask with
	 * false, so no device is passed and no layout runs; a refused lock returns silently. No
	 * re-enables the three buttons that the click handler disabled.
	 */
	public void showSubmitWithoutPrintDialog() {
		AlertDialog.Builder verificationDialogBuilder = new AlertDialog.Builder(this);
		verificationDialogBuilder.setTitle("Confirmation Prompt");
		verificationDialogBuilder.setMessage("Submit without print?");
		verificationDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!acquireRequestLock()) return;
				new PaymentTask().execute(false);
			}
		});
		verificationDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmButton.setEnabled(true);
				confirmWithoutPrintButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});
		AlertDialog verificationDialog = verificationDialogBuilder.create();
		verificationDialog.show();
	}
}
