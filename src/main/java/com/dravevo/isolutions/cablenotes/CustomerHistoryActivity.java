/*
 * Looks up one customer's account history by customer id or user-defined id, shows it on screen
 * and prints it as a slip on a paired Bluetooth printer. search starts HistoryLoadTask, which
 * fetches the history off the UI thread into the customerHistory field; showHistory then fills the
 * views and enables printing. The print button checks the bill collector's permission,
 * printToCashDevice resolves the paired device, and PrintTask picks one of seven layout methods by
 * the collector's printer type, each reading customerHistory. Both tasks share one progress
 * dialog, and the buttons are toggled so that a print follows a successful search.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.CustomerService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerBillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerHistory;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerPaymentSummary;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CustomerHistoryActivity extends BaseActivity {
	private TextView customerIdTextView;
	private TextView userDefinedIdTextView;
	private TextView nameTextView;
	private TextView addressTextView;
	private TextView genderTextView;
	private TextView dateOfBirthTextView;
	private TextView anniversaryTextView;
	private TextView mobileNoTextView;
	private TextView landLineNoTextView;
	private TextView emailIdTextView;
	private TextView categoryTextView;
	private TextView monthlyChargesTextView;
	private TextView setTopBoxNoTextView;
	private TextView smartCardNoTextView;
	private TextView serviceDateTextView;
	/**
	 * Receives two TableRows per bill summary, a date-range row and an amounts row. showHistory
	 * clears it before each fill, so a second search replaces the rows instead of appending to
	 * them.
	 */
	private TableLayout billListLayout;
	/**
	 * Receives one TableRow per payment summary. It is cleared together with billListLayout in
	 * showHistory.
	 */
	private TableLayout receiptListLayout;
	private EditText customerIdEditText;
	private EditText userDefinedIdEditText;
	private Button searchButton;
	private Button printButton;
	/**
	 * Written by HistoryLoadTask.loadHistory on the background thread and read by every layout
	 * method during a print. A lookup that throws leaves the previous value in place, while a
	 * lookup with no search key sets it to null. The print button is enabled only after a non-null
	 * result has been shown, so the layout methods run against a loaded history.
	 */
	private CustomerHistory customerHistory;
	/**
	 * One dialog shared by HistoryLoadTask and PrintTask. Each task shows it in onPreExecute and
	 * dismisses it when it finishes. It is created in onCreate, before either task can start.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onBackPressed(){
		// super.onBackPressed is not called, so this activity is not finished here. Back
		// navigation instead starts ReportActivity on top of it.
		startActivity(new Intent(getApplicationContext(), ReportActivity.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_history);
		
		// Built here so both AsyncTasks find it non-null when they call setMessage and show in
		// onPreExecute.
		progressDialog = new ProgressDialog(this);
		
		customerIdEditText = findViewById(R.id.customerIdEditText);
		userDefinedIdEditText = findViewById(R.id.userDefinedIdEditText);
		
		customerIdTextView = findViewById(R.id.customerIdTextView);
		userDefinedIdTextView = findViewById(R.id.userDefinedIdTextView);
		nameTextView = findViewById(R.id.nameTextView);
		addressTextView = findViewById(R.id.addressTextView);
		genderTextView = findViewById(R.id.genderTextView);
		dateOfBirthTextView = findViewById(R.id.dateOfBirthTextView);
		anniversaryTextView = findViewById(R.id.anniversaryTextView);
		mobileNoTextView = findViewById(R.id.mobileNoTextView);
		landLineNoTextView = findViewById(R.id.landLineNoTextView);
		emailIdTextView = findViewById(R.id.emailIdTextView);
		categoryTextView = findViewById(R.id.categoryTextView);
		monthlyChargesTextView = findViewById(R.id.monthlyChargesTextView);
		setTopBoxNoTextView = findViewById(R.id.setTopBoxNoTextView);
		smartCardNoTextView = findViewById(R.id.smartCardNoTextView);
		serviceDateTextView = findViewById(R.id.serviceDateTextView);
		billListLayout = findViewById(R.id.billListLayout);
		receiptListLayout = findViewById(R.id.receiptListLayout);
		
		// Touching one search field clears the other, so a search normally carries only one key.
		// Returning false lets the touch go on to the EditText, so focus and the cursor still work
		// as usual.
		customerIdEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				userDefinedIdEditText.setText("");
				return false;
			}
        });
		
		// Mirror of the listener above: touching the user-defined id field clears the customer id
		// field, which loadHistory would otherwise check first.
		userDefinedIdEditText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				customerIdEditText.setText("");
				return false;
			}
        });
		
		printButton = findViewById(R.id.printButton);
		// Printing stays off until showHistory has displayed a loaded history; search also turns
		// it off again while a new lookup runs.
		printButton.setEnabled(false);
		
		printButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The button is disabled for the length of the print. PrintTask.onPrintFinished
        		// enables it again, or printToCashDevice does when no printer is paired.
        		printButton.setEnabled(false);
        		// The bill collector record is read from the local DAO on every click, so a
        		// permission change takes effect on the next press. When isEnableCustomerHistory
        		// is false a message is shown and no print starts.
        		BillCollectorDao billCollectorDao = new BillCollectorDao(CustomerHistoryActivity.this);
        		BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
        		if(!billCollector.isEnableCustomerHistory()){
        			DeviceHelper.showMessage(CustomerHistoryActivity.this, "No permission to print customer history");
        			return;
        		}
        		
        		// Only reached when the collector may print customer history; the device lookup
        		// and the print task start from here.
        		CustomerHistoryActivity.this.printToCashDevice();
        	}
        });
		
		searchButton = findViewById(R.id.iCashSearchButton);
		// Each press runs search, which validates the two fields and starts HistoryLoadTask.
		searchButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		CustomerHistoryActivity.this.search();
        	}
        });
	}
	
	/**
	 * Resolves the paired printer from the stored "Cash-Device" property and starts PrintTask with
	 * it. With no stored address it opens DeviceActivity with a message so the user can pair one.
	 * Any exception raised here, such as from reading the properties or building the device, is
	 * caught and only its stack trace is printed.
	 */
	private void printToCashDevice(){
		try {
			// DeviceProperties is given the app's private files directory as its path, so the
			// paired address comes from a file stored there.
			ContextWrapper contextWrapper = new ContextWrapper(getBaseContext());
			File filesDirectory = contextWrapper.getFilesDir();
			String path = filesDirectory.getAbsolutePath();
			DeviceProperties deviceProperties = new DeviceProperties(path);
			String deviceAddress = deviceProperties.getProperty("Cash-Device");
			// A null or empty address opens DeviceActivity with the MESSAGE extra and re-enables
			// the print button. A value made only of spaces passes this check and goes on to
			// getRemoteDevice.
			if(deviceAddress == null || (deviceAddress != null && deviceAddress.equals(""))){
				Log.d("print", "deviceAddress==null path=" + path);
				Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
				intent.putExtra("MESSAGE", "Cash device is not paired");
				printButton.setEnabled(true);
				startActivity(intent);
				return;
			}
			// getDefaultAdapter gives the device's own Bluetooth adapter; the code calls isEnabled
			// on it directly.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// When the adapter is off, enable() asks the platform to switch it on; the code does
			// not wait for the state change before going on.
			if(!bluetoothAdapter.isEnabled()){
				bluetoothAdapter.enable();
			}
			
			// getRemoteDevice only turns the stored address into a BluetoothDevice object; it does
			// not connect. A malformed address makes it throw IllegalArgumentException, which the
			// catch below handles.
			BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
			// The connect and the whole slip layout run in doInBackground, keeping the Bluetooth
			// writes off the UI thread.
			PrintTask task = new PrintTask();
			task.execute(bluetoothDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Slip layout for PrinterType.ISP_Thermal. Alignment and emphasis are set by printer calls
	 * such as centerAlign, leftAlign and setBoldStyle rather than by padding the text. Rows are 31
	 * dashes wide, and the method adds pause calls between blocks of table rows. It reads the
	 * customerHistory field throughout, so it must run after a successful search.
	 */
	private void printIspThermal(com.dravevo.isolutions.cablenotes.printer2.PrinterService printerService, Company company){
		printerService.setBoldStyle();
		printerService.centerAlign();
		printerService.setRegularStyle();
		printerService.printLine("-------------------------------");
		String name = company.getName();
		String place = company.getPlace();
		// The company phone is dropped when it is null, blank after trimming or exactly "0". For
		// example a stored "0" gives mobileNo "", so no "Phone No:" line is printed.
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		// The company name is printed in double height, and setRegularStyle resets it before the
		// place line.
		printerService.setDoubleHeight();
		printerService.printLine(name);
		printerService.setRegularStyle();
		printerService.printLine(place);
		if(!mobileNo.equals("")){
			printerService.printLine(phoneNo);
		}
		printerService.printLine("-------------------------------");
		printerService.printLine("CUSTOMER HISTORY");
		printerService.setNormalSize();
		// The slip carries the time of printing, formatted as dd/MM/yyyy HH:mm:ss, not a time
		// taken from the customer record.
		printerService.printLine(FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printerService.newLine();
		printerService.setBoldStyle();
		printerService.printLine("PERSONAL DETAILS");
		printerService.printLine("----------------");
		printerService.leftAlign();
		printerService.setNormalSize();
		// Name, gender, address and category are concatenated without a null guard, so a null
		// value prints as the text "null" through Java string concatenation.
		printerService.printLine("NAME   : " + customerHistory.getName());
		printerService.printLine("GENDER       : " + customerHistory.getGender());
		// Birth and anniversary dates are epoch milliseconds; a value of zero or below prints as
		// an empty field instead of a formatted date.
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.printLine("DATE OF BIRTH: " + dateOfBirth);
		printerService.printLine("ANNIVERSARY  : " + dateOfAnniversary);
		printerService.newLine();
		printerService.setBoldStyle();
		printerService.centerAlign();
		printerService.printLine("CONTACT DETAILS");
		printerService.printLine("---------------");
		printerService.leftAlign();
		printerService.setNormalSize();
		printerService.printLine("ADDRESS    : " + customerHistory.getAddress());
		// Mobile, landline, email, user-defined id, set top box and smart card numbers are each
		// replaced by "" when null, so their labels print with nothing after them.
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.printLine("MOBILE NO  : " + customerMobileNo);
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.printLine("LANDLINE NO: " + customerLandlineNo);
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.printLine("EMAIL ID   : " + emailId);
		printerService.newLine();
		printerService.setBoldStyle();
		printerService.centerAlign();
		printerService.printLine("ACCOUNT DETAILS");
		printerService.printLine("---------------");
		printerService.leftAlign();
		printerService.setNormalSize();
		printerService.printLine("CUSTOMER ID   : " + customerHistory.getCustomerId());
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.printLine("USER DEFND ID : " + userDefinedId);
		printerService.printLine("CATEGORY      : " + customerHistory.getCategory());
		printerService.printLine("MONTHLY CHARGE: " + customerHistory.getMonthlyCharge());
		// In this layout the set top box number is printed on its own line after a blank line,
		// with no label before it.
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		printerService.newLine();
		printerService.printLine(setTopBox);
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.printLine("SMART CARD NO : ");
		printerService.printLine(smartCardNo);
		// The service date has no zero guard like the birth date, so whatever value it holds is
		// formatted.
		printerService.printLine("SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
		printerService.newLine();
		printerService.setBoldStyle();
		printerService.centerAlign();
		printerService.printLine("BILL DETAILS");
		printerService.leftAlign();
		printerService.printLine("-------------------------------");
		// The header rows are 31 characters: "| BILL  | PAID | ADJ  |  BAL  |" is
		// 1+7+1+6+1+6+1+7+1.
		printerService.printLine("|         BILLMONTH           |");
		printerService.printLine("| BILL  | PAID | ADJ  |  BAL  |");
		printerService.printLine("-------------------------------");
		printerService.setNormalSize();
		// A pause separates the header block from the table rows; the same call is made again
		// after the loop.
		printerService.pause(1000);
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				// Each "dd-MMM-yy" date is 9 characters, so a range such as two dates joined by "
				// to " is 9+4+9 = 22 characters, centered in 29 and framed by two bars.
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				// The amounts here are right-aligned in 8, 7, 6 and 8 columns; the other layouts
				// in this class use 7, 6, 6 and 7.
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 8);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 7);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 8);
				printerService.setBoldStyle();
				printerService.printLine("|" + fromToDate + "|");
				printerService.setNormalSize();
				printerService.printLine("|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|");
				
				// After every 18th row from the second onward a longer pause is inserted. With 40
				// bills, i reaches 18 and 36, so two pauses are made, after the 19th and 37th
				// rows; i of 0 is excluded by the i > 0 test.
				if(i > 0 && i % 18 == 0){
					printerService.pause(3500);
				}
			}
		}
		printerService.pause(1000);
		printerService.setBoldStyle();
		printerService.printLine("-------------------------------");
		printerService.newLine();
		printerService.setNormalSize();
		// The payment block, with its header and total, is printed only when the list is non-null
		// and has at least one entry; otherwise the slip goes straight to the signature line.
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.setBoldStyle();
			printerService.centerAlign();
			printerService.printLine("PAYMENT DETAILS");
			printerService.leftAlign();
			printerService.printLine("-------------------------------");
			printerService.printLine("|  RECEIPT DATE/TIME  | AMOUNT|");
			printerService.printLine("-------------------------------");
			printerService.setNormalSize();
			// The total is kept as a long and adds each receipt amount in list order, so the
			// printed total is the sum of exactly the rows printed above it.
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				// The receipt date is passed to formatDate as it is, without wrapping it in new
				// Date, and is centered in 22 columns here against 20 in the other layouts.
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 22);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 8);
				printerService.printLine("| " + receiptDate + "|" + receiptAmount + "|");
				
				// Payment rows pause after every 25th row from the second onward; with 60 receipts
				// the pauses follow i of 25 and 50.
				if(i > 0 && i % 25 == 0){
					printerService.pause(3500);
				}
			}
			printerService.pause(1000);
			printerService.setBoldStyle();
			printerService.printLine("-------------------------------");
			// The total is right-aligned in 8 columns after the 22-character label "|  TOTAL
			// AMOUNT      |", making a 31-character row before the closing bar is counted as part
			// of it.
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			printerService.printLine("|  TOTAL AMOUNT      |" + totalAmount + "|");
			printerService.printLine("-------------------------------");
			printerService.setNormalSize();
		}
		printerService.newLine();
		printerService.printLine("SIGN      : ");
		printerService.newLine();
		printerService.printLine("------------ ****** -----------");
		// Four blank lines are fed after the closing rule, before pauseBriefly.
		printerService.feedLines(4);
		printerService.pauseBriefly();
	}
	
	/**
	 * Slip layout for PrinterType.NGX_Thermal_New. Centering is done by padding the strings to 31
	 * columns, and each printText call prints one line. Auto switch-off is reset first, then the
	 * same sections as the other layouts follow, ending with printSpaces(4) and pauseTwoSeconds.
	 */
	private void printNgxNew(com.dravevo.isolutions.cablenotes.printer3.PrinterService printerService, Company company){
		// seconds is 24 * 60 = 1440; it is passed with turnOn true to setAutoSwitchOffTime right
		// after disableAutoSwitchOff.
		int seconds = 24 * 60;
		boolean turnOn = true;
		printerService.disableAutoSwitchOff();
		printerService.setAutoSwitchOffTime(seconds, turnOn);
		printerService.setBoldFont();
		printerService.setNormalSize();
		printerService.printText("-------------------------------");
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		// Name, place and phone are padded with centerText to 31 columns, the width of the dash
		// rules, because this service is not given an alignment call.
		name = FormatUtils.centerText(name, 31);
		place = FormatUtils.centerText(place, 31);
		phoneNo = FormatUtils.centerText(phoneNo, 31);
		printerService.setLargeSize();
		printerService.printText(name);
		printerService.setNormalSize();
		printerService.printText(place);
		if(!mobileNo.equals("")){
			printerService.printText(phoneNo);
		}
		printerService.printText("-------------------------------");
		printerService.setLargeSize();
		printerService.printText("        CUSTOMER HISTORY");
		// setFont is called after the large title, before the timestamp and body lines are printed
		// in normal size.
		printerService.setFont();
		printerService.setNormalSize();
		printerService.printText("     " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printerService.printSpace();
		printerService.printText("        PERSONAL DETAILS");
		printerService.printText("        ----------------");
		printerService.printText("NAME   : " + customerHistory.getName());
		printerService.printText("GENDER       : " + customerHistory.getGender());
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.printText("DATE OF BIRTH: " + dateOfBirth);
		printerService.printText("ANNIVERSARY  : " + dateOfAnniversary);
		printerService.printSpace();
		printerService.printText("         CONTACT DETAILS");
		printerService.printText("         ---------------");
		printerService.printText("ADDRESS    : " + customerHistory.getAddress());
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.printText("MOBILE NO  : " + customerMobileNo);
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.printText("LANDLINE NO: " + customerLandlineNo);
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.printText("EMAIL ID   : " + emailId);
		printerService.printSpace();
		printerService.printText("         ACCOUNT DETAILS");
		printerService.printText("         ---------------");
		printerService.printText("CUSTOMER ID   : " + customerHistory.getCustomerId());
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.printText("USER DEFND ID : " + userDefinedId);
		printerService.printText("CATEGORY      : " + customerHistory.getCategory());
		printerService.printText("MONTHLY CHARGE: " + customerHistory.getMonthlyCharge());
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		printerService.printSpace();
		printerService.printText(setTopBox);
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.printText("SMART CARD NO : ");
		printerService.printText(smartCardNo);
		printerService.printText("SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
		printerService.printSpace();
		printerService.printText("           BILL DETAILS");
		printerService.printText("-------------------------------");
		printerService.printText("|         BILLMONTH           |");
		printerService.printText("| BILL  | PAID | ADJ  |  BAL  |");
		printerService.printText("-------------------------------");
		// The bill loop builds the same strings as printNgx and printSoftlandNew: date range
		// centered in 29 and amounts in 7, 6, 6 and 7 columns, so each row is 31 characters with
		// its five bars.
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				// Only the date-range row of each bill is bold; setFont switches back before the
				// amounts row.
				printerService.setBoldFont();
				printerService.printText("|" + fromToDate + "|");
				printerService.setFont();
				printerService.printText("|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|");
			}
		}
		printerService.printText("-------------------------------");
		printerService.printSpace();
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.printText("         PAYMENT DETAILS");
			printerService.printText("-------------------------------");
			printerService.printText("|  RECEIPT DATE/TIME  | AMOUNT|");
			printerService.printText("-------------------------------");
			// Payments are summed into a long while their rows are printed; the sum is printed
			// once after the loop.
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				// Receipt row width: "| " 2 + date 20 + "|" 1 + amount 7 + "|" 1 = 31 characters,
				// matching the "|  RECEIPT DATE/TIME  | AMOUNT|" header.
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 7);
				printerService.printText("| " + receiptDate + "|" + receiptAmount + "|");
			}
			printerService.printText("-------------------------------");
			// The total line alone is printed in large size, and setNormalSize restores the size
			// for the closing rule.
			printerService.setLargeSize();
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			printerService.printText("|  TOTAL AMOUNT      |" + totalAmount + "|");
			printerService.setNormalSize();
			printerService.printText("-------------------------------");
		}
		printerService.printSpace();
		printerService.printText("SIGN      : ");
		printerService.printSpace();
		printerService.printText("------------ ****** -----------");
		// Four blank lines are printed after the closing rule, then pauseTwoSeconds is called as
		// the last step.
		printerService.printSpaces(4);
		printerService.pauseTwoSeconds();
	}
	
	/**
	 * Slip layout for PrinterType.NGX_Thermal through a QueuedPrinter. Every line is an addText
	 * followed by sendLineFeed, and a lone sendLineFeed makes a blank line. Widths and section
	 * order match printNgxNew. IOException from the printer calls goes up to PrintTask.doPrint,
	 * which reports it.
	 */
	private void printNgx(QueuedPrinter printerService, Company company) throws IOException {
		printerService.sendCenterAlign();
		// sendSettings receives 1440 and true, the same values printNgxNew passes to
		// setAutoSwitchOffTime.
		printerService.sendSettings(1440, true);
		printerService.sendLeftAlign();
		printerService.sendRegularStyle();
		// addText only adds text; the line is ended by the sendLineFeed that follows, so the two
		// calls stay paired throughout this method.
		printerService.addText("-------------------------------");
		printerService.sendLineFeed();
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		name = FormatUtils.centerText(name, 31);
		place = FormatUtils.centerText(place, 31);
		phoneNo = FormatUtils.centerText(phoneNo, 31);
		// sendDoubleHeight applies to the name line; sendRegularStyle switches back before the
		// place line.
		printerService.sendDoubleHeight();
		printerService.addText(name);
		printerService.sendLineFeed();
		printerService.sendRegularStyle();
		printerService.addText(place);
		printerService.sendLineFeed();
		if(!mobileNo.equals("")){
			printerService.addText(phoneNo);
			printerService.sendLineFeed();
		}
		printerService.addText("-------------------------------");
		printerService.sendLineFeed();
		printerService.sendDoubleHeight();
		printerService.addText("        CUSTOMER HISTORY");
		printerService.sendLineFeed();
		printerService.sendRegularStyle();
		// The second line feed after the title leaves a blank line before the timestamp.
		printerService.sendLineFeed();
		printerService.addText("     " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		printerService.addText("        PERSONAL DETAILS");
		printerService.sendLineFeed();
		printerService.addText("        ----------------");
		printerService.sendLineFeed();
		printerService.addText("NAME   : " + customerHistory.getName());
		printerService.sendLineFeed();
		printerService.addText("GENDER       : " + customerHistory.getGender());
		printerService.sendLineFeed();
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.addText("DATE OF BIRTH: " + dateOfBirth);
		printerService.sendLineFeed();
		printerService.addText("ANNIVERSARY  : " + dateOfAnniversary);
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		printerService.addText("         CONTACT DETAILS");
		printerService.sendLineFeed();
		printerService.addText("         ---------------");
		printerService.sendLineFeed();
		printerService.addText("ADDRESS    : " + customerHistory.getAddress());
		// The mobile string is built before the line feed that ends the address line; the feed
		// still follows the address text, so the output order is unchanged.
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.sendLineFeed();
		printerService.addText("MOBILE NO  : " + customerMobileNo);
		printerService.sendLineFeed();
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.addText("LANDLINE NO: " + customerLandlineNo);
		printerService.sendLineFeed();
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.addText("EMAIL ID   : " + emailId);
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		printerService.addText("         ACCOUNT DETAILS");
		printerService.sendLineFeed();
		printerService.addText("         ---------------");
		printerService.sendLineFeed();
		printerService.addText("CUSTOMER ID   : " + customerHistory.getCustomerId());
		printerService.sendLineFeed();
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.addText("USER DEFND ID : " + userDefinedId);
		printerService.sendLineFeed();
		printerService.addText("CATEGORY      : " + customerHistory.getCategory());
		printerService.sendLineFeed();
		printerService.addText("MONTHLY CHARGE: " + customerHistory.getMonthlyCharge());
		printerService.sendLineFeed();
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		// The set top box label and its value are printed on two separate lines, as with the smart
		// card number below.
		printerService.addText("SET TOP BOX NO");
		printerService.sendLineFeed();
		printerService.addText(setTopBox);
		printerService.sendLineFeed();
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.addText("SMART CARD NO : ");
		printerService.sendLineFeed();
		printerService.addText(smartCardNo);
		printerService.sendLineFeed();
		printerService.addText("SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		printerService.addText("           BILL DETAILS");
		printerService.sendLineFeed();
		printerService.addText("-------------------------------");
		printerService.sendLineFeed();
		printerService.addText("|         BILLMONTH           |");
		printerService.sendLineFeed();
		printerService.addText("| BILL  | PAID | ADJ  |  BAL  |");
		printerService.sendLineFeed();
		printerService.addText("-------------------------------");
		printerService.sendLineFeed();
		// When the bill list is null the table prints only its header and closing rule.
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				printerService.addText("|" + fromToDate + "|");
				printerService.sendLineFeed();
				printerService.addText("|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|");
				printerService.sendLineFeed();
			}
		}
		printerService.addText("-------------------------------");
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		// The payment block appears only for a non-empty list, as in the other layouts.
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.addText("         PAYMENT DETAILS");
			printerService.sendLineFeed();
			printerService.addText("-------------------------------");
			printerService.sendLineFeed();
			printerService.addText("|  RECEIPT DATE/TIME  | AMOUNT|");
			printerService.sendLineFeed();
			printerService.addText("-------------------------------");
			printerService.sendLineFeed();
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 7);
				printerService.addText("| " + receiptDate + "|" + receiptAmount + "|");
				printerService.sendLineFeed();
			}
			printerService.addText("-------------------------------");
			printerService.sendLineFeed();
			// Only the total line is double height; sendRegularStyle runs after its line feed so
			// the closing rule prints in normal style.
			printerService.sendDoubleHeight();
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			printerService.addText("|  TOTAL AMOUNT      |" + totalAmount + "|");
			printerService.sendLineFeed();
			printerService.sendRegularStyle();
			printerService.addText("-------------------------------");
			printerService.sendLineFeed();
		}
		printerService.sendLineFeed();
		printerService.addText("SIGN      : ");
		printerService.sendLineFeed();
		printerService.sendLineFeed();
		printerService.addText("------------ ****** -----------");
		printerService.sendLineFeed();
		// feedLines(4) adds blank lines after the final rule and pauseBriefly is called last.
		printerService.feedLines(4);
		printerService.pauseBriefly();
	}
	
	/**
	 * Softland layout with the newer service. Every line names its font through PrintCode. Some
	 * calls use printLines, which wraps a long value over several lines.
	 */
	private void printSoftlandNew(com.dravevo.isolutions.cablenotes.printer4.PrinterService printerService, Company company) throws Exception {
		printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		name = FormatUtils.centerText(name, 31);
		place = FormatUtils.centerText(place, 31);
		phoneNo = FormatUtils.centerText(phoneNo, 31);
		printerService.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, name, false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, place, false);
		if(!mobileNo.equals("")){
			printerService.printTextLine(PrintCode.NORMAL_FONT, phoneNo, false);
		}
		printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printerService.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "        CUSTOMER HISTORY", false);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "        PERSONAL DETAILS", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "        ----------------", false);
		// printLines is used for free-text values such as name, gender, dates, address, phone
		// numbers, email, user-defined id and category; fixed-width rules and labels go through
		// printTextLine.
		printerService.printLines(PrintCode.NORMAL_FONT, "NAME   : " + customerHistory.getName());
		printerService.printLines(PrintCode.NORMAL_FONT, "GENDER       : " + customerHistory.getGender());
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.printLines(PrintCode.NORMAL_FONT, "DATE OF BIRTH: " + dateOfBirth);
		printerService.printLines(PrintCode.NORMAL_FONT, "ANNIVERSARY  : " + dateOfAnniversary);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "         CONTACT DETAILS", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "         ---------------", false);
		printerService.printLines(PrintCode.NORMAL_FONT, "ADDRESS    : " + customerHistory.getAddress());
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.printLines(PrintCode.NORMAL_FONT, "MOBILE NO  : " + customerMobileNo);
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.printLines(PrintCode.NORMAL_FONT, "LANDLINE NO: " + customerLandlineNo);
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.printLines(PrintCode.NORMAL_FONT, "EMAIL ID   : " + emailId);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "         ACCOUNT DETAILS", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "         ---------------", false);
		// Customer id and monthly charge use printTextLine rather than printLines, so they are
		// printed as a single line.
		printerService.printTextLine(PrintCode.NORMAL_FONT, "CUSTOMER ID   : " + customerHistory.getCustomerId(), false);
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.printLines(PrintCode.NORMAL_FONT, "USER DEFND ID : " + userDefinedId);
		printerService.printLines(PrintCode.NORMAL_FONT, "CATEGORY      : " + customerHistory.getCategory());
		printerService.printTextLine(PrintCode.NORMAL_FONT, "MONTHLY CHARGE: " + customerHistory.getMonthlyCharge(), false);
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		printerService.printTextLine(PrintCode.NORMAL_FONT, "SET TOP BOX NO", false);
		// The set top box and smart card values are the only lines here passed true as the last
		// printTextLine argument; every other line passes false.
		printerService.printTextLine(PrintCode.NORMAL_FONT, setTopBox, true);
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.printTextLine(PrintCode.NORMAL_FONT, "SMART CARD NO : ", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, smartCardNo, true);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())), false);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "           BILL DETAILS", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "|         BILLMONTH           |", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "| BILL  | PAID | ADJ  |  BAL  |", false);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				// Bill rows reuse the 29-column date range and 7, 6, 6 and 7 amount columns,
				// giving 31-character rows.
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				printerService.printTextLine(PrintCode.NORMAL_FONT, "|" + fromToDate + "|", false);
				printerService.printTextLine(PrintCode.NORMAL_FONT, "|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|", false);
			}
		}
		printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.printTextLine(PrintCode.NORMAL_FONT, "         PAYMENT DETAILS", false);
			printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
			printerService.printTextLine(PrintCode.NORMAL_FONT, "|  RECEIPT DATE/TIME  | AMOUNT|", false);
			printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 7);
				printerService.printTextLine(PrintCode.NORMAL_FONT, "| " + receiptDate + "|" + receiptAmount + "|", false);
			}
			printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			// The total is the only body line in PrintCode.DOUBLE_HEIGHT_FONT; the rule after it
			// returns to NORMAL_FONT.
			printerService.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "|  TOTAL AMOUNT      |" + totalAmount + "|", false);
			printerService.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		}
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "SIGN      : ", false);
		printerService.printSpaces(PrintCode.NORMAL_FONT, 1);
		printerService.printTextLine(PrintCode.NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines in NORMAL_FONT are added before printAllDefault ends the method.
		printerService.printSpaces(PrintCode.NORMAL_FONT, 4);
		printerService.printAllDefault();
	}
	
	/**
	 * Softland layout with the older model service, 32 columns wide. Font switches are bracketed
	 * by printAll(). The method ends with a printAll so the tail of the slip is sent.
	 */
	private void printSoftlandOld(ModelPrinterService printerService, Company company) throws Exception {
		// Normal font is set before the first 32-dash rule; this layout's rules and padding use 32
		// columns where the others use 31.
		printerService.setNormalFont();
		printerService.printText("--------------------------------");
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		// Name, place and phone are centered in 32 columns to match this layout's rules.
		name = FormatUtils.centerText(name, 32);
		place = FormatUtils.centerText(place, 32);
		phoneNo = FormatUtils.centerText(phoneNo, 32);
		// Each font switch in this method comes right after printAll(). Keep that pairing when adding
		// size changes.
		printerService.printAll();
		printerService.setDoubleFont();
		printerService.printText(name);
		printerService.printAll();
		printerService.setNormalFont();
		printerService.printText(place);
		if(!mobileNo.equals("")){
			printerService.printText(phoneNo);
		}
		printerService.printText("--------------------------------");
		printerService.printAll();
		printerService.setDoubleFont();
		printerService.printText("        CUSTOMER HISTORY");
		printerService.printAll();
		printerService.setNormalFont();
		printerService.printSpaces(1);
		// The timestamp is indented by six spaces here against five in the 31-column layouts.
		printerService.printText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printerService.printSpaces(1);
		printerService.printText("        PERSONAL DETAILS");
		printerService.printText("        ----------------");
		printerService.printText("NAME   : " + customerHistory.getName());
		printerService.printText("GENDER       : " + customerHistory.getGender());
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.printText("DATE OF BIRTH: " + dateOfBirth);
		printerService.printText("ANNIVERSARY  : " + dateOfAnniversary);
		printerService.printSpaces(1);
		printerService.printText("         CONTACT DETAILS");
		printerService.printText("         ---------------");
		printerService.printText("ADDRESS    : " + customerHistory.getAddress());
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.printText("MOBILE NO  : " + customerMobileNo);
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.printText("LANDLINE NO: " + customerLandlineNo);
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.printText("EMAIL ID   : " + emailId);
		printerService.printSpaces(1);
		printerService.printText("         ACCOUNT DETAILS");
		printerService.printText("         ---------------");
		printerService.printText("CUSTOMER ID   : " + customerHistory.getCustomerId());
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.printText("USER DEFND ID : " + userDefinedId);
		printerService.printText("CATEGORY      : " + customerHistory.getCategory());
		printerService.printText("MONTHLY CHARGE: " + customerHistory.getMonthlyCharge());
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		// In this layout the set top box and smart card numbers share a line with their labels
		// instead of taking a line of their own.
		printerService.printText("SET TOP BOX NO: " + setTopBox);
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.printText("SMART CARD NO : " + smartCardNo);
		printerService.printText("SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
		printerService.printSpaces(1);
		printerService.printText("           BILL DETAILS");
		printerService.printText("--------------------------------");
		printerService.printText("|         BILLMONTH           |");
		printerService.printText("| BILL  | PAID | ADJ  |  BAL  |");
		printerService.printText("--------------------------------");
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				// Bill rows keep the 29-column date range and 7, 6, 6 and 7 amount columns.
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				printerService.printText("|" + fromToDate + "|");
				printerService.printText("|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|");
			}
		}
		printerService.printText("--------------------------------");
		printerService.printSpaces(1);
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.printText("         PAYMENT DETAILS");
			printerService.printText("--------------------------------");
			// The receipt header is widened by one character, " AMOUNT " instead of " AMOUNT", to
			// reach 32 columns.
			printerService.printText("|  RECEIPT DATE/TIME  | AMOUNT |");
			printerService.printText("--------------------------------");
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				// Receipt amounts are right-aligned in 8 columns, so a row is 2 + 20 + 1 + 8 + 1 =
				// 32 characters.
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 8);
				printerService.printText("| " + receiptDate + "|" + receiptAmount + "|");
			}
			printerService.printText("--------------------------------");
			// The queued lines are printed before the font changes to double for the total, then
			// printAll again before returning to normal font, keeping the earlier and later lines
			// in their own fonts.
			printerService.printAll();
			printerService.setDoubleFont();
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			// The label has one more space than in the 31-column layouts: 23 characters plus 8 for
			// the amount plus the closing bar make 32.
			printerService.printText("|  TOTAL AMOUNT       |" + totalAmount + "|");
			printerService.printAll();
			printerService.setNormalFont();
			printerService.printText("--------------------------------");
		}
		printerService.printSpaces(1);
		printerService.printText("SIGN      : ");
		printerService.printSpaces(1);
		printerService.printText("------------ ****** ------------");
		printerService.printSpaces(4);
		// The final printAll sends the trailing blank lines and everything queued after the last font
		// change.
		printerService.printAll();
	}
	
	/**
	 * Slip layout for PrinterType.Analogic_Thermal through BluetoothPrinter2. Each call names its
	 * font through PrintCommand; printText carries free-text values and printTextTruncated carries
	 * fixed lines. Double-height lines go through appendText with the on and off commands around
	 * the text. The method ends with printAllDefault.
	 */
	private void printAnalogic(BluetoothPrinter2 printerService, Company company) throws Exception {
		// PrintCommand.CPL32 is sent before any text, so it governs every line that follows.
		printerService.printCommand(PrintCommand.CPL32);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		name = FormatUtils.centerText(name, 31);
		place = FormatUtils.centerText(place, 31);
		phoneNo = FormatUtils.centerText(phoneNo, 31);
		// appendText places the name between DOUBLE_HEIGHT_ON and DOUBLE_HEIGHT_OFF, so the size
		// change covers only that text.
		printerService.appendText(
				PrintCommand.DOUBLE_HEIGHT_ON,
				name,
				PrintCommand.DOUBLE_HEIGHT_OFF,
				false);
		
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, place, false);
		if(!mobileNo.equals("")){
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, phoneNo, false);
		}
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		printerService.appendText(
				PrintCommand.DOUBLE_HEIGHT_ON,
				"        CUSTOMER HISTORY",
				PrintCommand.DOUBLE_HEIGHT_OFF,
				false);
		
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "        PERSONAL DETAILS", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "        ----------------", false);
		// printText is used for name, gender, dates, address, phones, email, user-defined id and
		// category, whose length depends on the record; other lines go through printTextTruncated.
		printerService.printText(PrintCommand.NORMAL_FONT, "NAME   : " + customerHistory.getName());
		printerService.printText(PrintCommand.NORMAL_FONT, "GENDER       : " + customerHistory.getGender());
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		printerService.printText(PrintCommand.NORMAL_FONT, "DATE OF BIRTH: " + dateOfBirth);
		printerService.printText(PrintCommand.NORMAL_FONT, "ANNIVERSARY  : " + dateOfAnniversary);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "         CONTACT DETAILS", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "         ---------------", false);
		printerService.printText(PrintCommand.NORMAL_FONT, "ADDRESS    : " + customerHistory.getAddress());
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.printText(PrintCommand.NORMAL_FONT, "MOBILE NO  : " + customerMobileNo);
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.printText(PrintCommand.NORMAL_FONT, "LANDLINE NO: " + customerLandlineNo);
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.printText(PrintCommand.NORMAL_FONT, "EMAIL ID   : " + emailId);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "         ACCOUNT DETAILS", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "         ---------------", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "CUSTOMER ID   : " + customerHistory.getCustomerId(), false);
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.printText(PrintCommand.NORMAL_FONT, "USER DEFND ID : " + userDefinedId);
		printerService.printText(PrintCommand.NORMAL_FONT, "CATEGORY      : " + customerHistory.getCategory());
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "MONTHLY CHARGE: " + customerHistory.getMonthlyCharge(), false);
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "SET TOP BOX NO", false);
		// As in printSoftlandNew, only the set top box and smart card values pass true as the last
		// argument.
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, setTopBox, true);
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "SMART CARD NO : " , false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, smartCardNo, true);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())), false);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "           BILL DETAILS", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "|         BILLMONTH           |", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "| BILL  | PAID | ADJ  |  BAL  |", false);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		if(customerHistory.getBillSummary() != null){
			for(int i=0; i<customerHistory.getBillSummary().size(); i++){
				CustomerBillSummary summary = customerHistory.getBillSummary().get(i);
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				// Bill rows follow the 31-column scheme: the date range centered in 29 between two
				// bars, then 7, 6, 6 and 7 amount columns.
				printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "|" + fromToDate + "|", false);
				printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "|" + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|", false);
			}
		}
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "         PAYMENT DETAILS", false);
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "|  RECEIPT DATE/TIME  | AMOUNT|", false);
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
			long total = 0;
			for(int i=0; i<customerHistory.getPaymentSummary().size(); i++){
				CustomerPaymentSummary summary = customerHistory.getPaymentSummary().get(i);
				total += summary.getReceiptAmount();
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 7);
				printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "| " + receiptDate + "|" + receiptAmount + "|", false);
			}
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			// The total line is framed by DOUBLE_HEIGHT_ON and DOUBLE_HEIGHT_OFF in one appendText
			// call, so the rule after it prints in normal height.
			printerService.appendText(
					PrintCommand.DOUBLE_HEIGHT_ON,
					"|  TOTAL AMOUNT      |" + totalAmount + "|",
					PrintCommand.DOUBLE_HEIGHT_OFF,
					false);
			
			printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		}
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "SIGN      : ", false);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printerService.printTextTruncated(PrintCommand.NORMAL_FONT, "------------ ****** -----------", false);
		printerService.printSpaces(PrintCommand.NORMAL_FONT, 4);
		// printAllDefault is the last call, after the four blank lines.
		printerService.printAllDefault();
	}
	
	/**
	 * Reads and trims both search fields and starts HistoryLoadTask with them, in the order
	 * customer id then user-defined id. An empty pair is rejected here with a message and starts
	 * no task.
	 */
	public void search(){
		String customerId = customerIdEditText.getText().toString().trim();
		String userDefinedId = userDefinedIdEditText.getText().toString().trim();
		
		// Both values are trimmed first, so fields holding only spaces count as empty and give the
		// "Search parameter required" message.
		if(customerId.equals("") && userDefinedId.equals("")){
			DeviceHelper.showMessage(this, "Search parameter required");
			return;
		}
		
		// Both buttons are disabled while the lookup runs; showHistory re-enables search in every
		// case and print only when a history is shown.
		searchButton.setEnabled(false);
		printButton.setEnabled(false);
		HistoryLoadTask task = new HistoryLoadTask();
		task.execute(customerId, userDefinedId);
	}
	
	/**
	 * Fetches a customer history in the background through CustomerService and shows it on the UI
	 * thread. Its result is also stored in the activity's customerHistory field for the print
	 * methods. The progress dialog is shown before the fetch and dismissed in showHistory.
	 */
	private class HistoryLoadTask extends AsyncTask<String, Object, CustomerHistory> {
		/**
		 * Set by loadHistory on a failed or empty lookup and shown by showHistory when the result
		 * is null.
		 */
		private String errorMessage;
		
		/**
		 * Runs on the background thread through doInBackground. params[0] is the customer id and
		 * params[1] the user-defined id. The result is stored in the customerHistory field and
		 * also returned, and any exception is turned into a null result with its message kept in
		 * errorMessage.
		 */
		protected CustomerHistory loadHistory(String...params) {
			CustomerService service = new CustomerService(CustomerHistoryActivity.this);
			try{
				String customerId = params[0];
				String userDefinedId = params[1];
				// A non-empty customer id is used even when a user-defined id is also given; the
				// user-defined id is tried only when the customer id is empty.
				if(customerId != null && !customerId.trim().equals("")){
					// The customer id is parsed with Long.parseLong, so input such as "12a" throws
					// NumberFormatException; the catch below keeps that message and the lookup
					// ends with null.
					customerHistory = service.getCustomerHistory(DeviceHelper.getDeviceId(), Long.parseLong(customerId));
				}
				else if(userDefinedId != null && !userDefinedId.trim().equals("")){
					customerHistory = service.getCustomerHistoryByUserDefinedId(DeviceHelper.getDeviceId(), userDefinedId);
				}
				else{
					// Only reached when both values are empty, which search already prevents; the
					// field is cleared and the same message as search's is set.
					customerHistory = null;
					errorMessage = "Search parameter required";
				}
				
				return customerHistory;
			}catch(Exception e){
				// The field is not cleared here, so a failed lookup leaves any earlier history in
				// customerHistory.
				this.errorMessage = e.getMessage();
				return null;
			}
		}
		
		/**
		 * Runs on the UI thread with the fetched history or null. It dismisses the dialog, fills
		 * every detail field, rebuilds both tables, hides the keyboard and enables printing. A
		 * null result shows errorMessage instead. The search button is re-enabled either way.
		 */
		protected void showHistory(CustomerHistory customerHistory) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			if(customerHistory != null){
				List<CustomerBillSummary> summaryList = customerHistory.getBillSummary();
				List<CustomerPaymentSummary> paymentList = customerHistory.getPaymentSummary();
				
				customerIdTextView.setText("" + customerHistory.getCustomerId());
				userDefinedIdTextView.setText(customerHistory.getUserDefinedId());
				nameTextView.setText(customerHistory.getName());
				addressTextView.setText(customerHistory.getAddress());
				genderTextView.setText(customerHistory.getGender());
				// Birth and anniversary fields are cleared first and filled only for a positive
				// value, so a record with no date does not keep text from an earlier search.
				dateOfBirthTextView.setText("");
				if(customerHistory.getDateOfBirth() > 0){
					dateOfBirthTextView.setText(FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())));
				}
				anniversaryTextView.setText("");
				if(customerHistory.getDateOfAnniversary() > 0){
					anniversaryTextView.setText(FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())));
				}
				mobileNoTextView.setText("");
				// Mobile and landline are shown only when non-blank after trimming; otherwise the
				// cleared field stays empty.
				if(customerHistory.getMobileNo() != null && !customerHistory.getMobileNo().trim().equals("")){
					mobileNoTextView.setText(customerHistory.getMobileNo());
				}
				landLineNoTextView.setText("");
				if(customerHistory.getLandlineNo() != null && !customerHistory.getLandlineNo().trim().equals("")){
					landLineNoTextView.setText(customerHistory.getLandlineNo());
				}
				// Email, category, set top box and smart card numbers are set straight from the
				// record without a blank check.
				emailIdTextView.setText(customerHistory.getEmailId());
				categoryTextView.setText(customerHistory.getCategory());
				monthlyChargesTextView.setText("" + customerHistory.getMonthlyCharge());
				setTopBoxNoTextView.setText(customerHistory.getSetTopBoxNo());
				smartCardNoTextView.setText(customerHistory.getSmartCardNo());
				serviceDateTextView.setText(FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
				
				// Both tables are emptied before new rows are added, so each search shows only the
				// latest customer's rows.
				billListLayout.removeAllViews();
				receiptListLayout.removeAllViews();
				
				if(summaryList != null){
					for(CustomerBillSummary b: summaryList){
						// Each row is inflated with no parent and then added to the table; the
						// month row and the amounts row are added in that order for each bill.
						TableRow billMonthRow = (TableRow) getLayoutInflater().inflate(R.layout.bill_month_row_item, null);
						
						TextView monthYearTextView = (TextView) billMonthRow.findViewById(R.id.monthYearTextView);
						
						// The screen uses four-digit years, "dd-MMM-yyyy", while the printed slips
						// use "dd-MMM-yy".
						String fromDate = FormatUtils.formatDate(new Date(b.getFromBillDate()), "dd-MMM-yyyy");
						String toDate = FormatUtils.formatDate(new Date(b.getToBillDate()), "dd-MMM-yyyy");
						monthYearTextView.setText(fromDate + " to " + toDate);
						
						billListLayout.addView(billMonthRow);
						
						TableRow billRow = (TableRow) getLayoutInflater().inflate(R.layout.bill_row_item, null);
						
						TextView billAmountTextView = (TextView) billRow.findViewById(R.id.billAmountTextView);
						TextView billAdjustmentTextView = (TextView) billRow.findViewById(R.id.adjTextView);
						TextView billPaymentTextView = (TextView) billRow.findViewById(R.id.paidtextView);
						TextView balanceTextView = (TextView) billRow.findViewById(R.id.balanceTextView);
						
						billAmountTextView.setText("" + b.getBilledAmount());
						billAdjustmentTextView.setText("" + b.getAdjustment());
						billPaymentTextView.setText("" + b.getPayment());
						balanceTextView.setText("" + b.getBalance());
						
						billListLayout.addView(billRow);
					}
				}
				if(paymentList != null){
					for(CustomerPaymentSummary p: paymentList){
						TableRow paymentRow = (TableRow) getLayoutInflater().inflate(R.layout.payment_row_item, null);
						
						TextView receiptDateTextView = (TextView) paymentRow.findViewById(R.id.receiptDateTextView);
						TextView receiptAmountTextView = (TextView) paymentRow.findViewById(R.id.receiptAmountTextView);
						
						// Receipt dates on screen use "dd-MMM-yyyy HH:mm:ss", with the month as
						// text, unlike the numeric "dd-MM-yyyy" on the slips.
						receiptDateTextView.setText(FormatUtils.formatDate(p.getReceiptDate(), "dd-MMM-yyyy HH:mm:ss"));
						receiptAmountTextView.setText("" + p.getReceiptAmount());
						
						receiptListLayout.addView(paymentRow);
					}
				}
				
				// The soft keyboard is hidden from both search fields, since either may have held
				// focus during the search.
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(customerIdEditText.getWindowToken(), 0);
				inputManager.hideSoftInputFromWindow(userDefinedIdEditText.getWindowToken(), 0);
				
				// Printing becomes possible only here, after a non-null history has been
				// displayed.
				printButton.setEnabled(true);
			}
			else{
				// errorMessage holds the exception message or the missing-parameter text set by
				// loadHistory.
				DeviceHelper.showMessage(CustomerHistoryActivity.this, errorMessage);
			}
			// Re-enabled on both success and failure so another search can be started.
			searchButton.setEnabled(true);
		}

		/**
		 * The dialog cannot be cancelled by the user; it stays until showHistory dismisses it.
		 */
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected CustomerHistory doInBackground(String... params) {
			// The network lookup runs here, off the UI thread.
			return loadHistory(params);
		}

		@Override
		protected void onPostExecute(CustomerHistory result) {
			// onPostExecute runs on the UI thread, which showHistory needs to touch the views.
			showHistory(result);
		}
	}
	
	/**
	 * Connects to the chosen Bluetooth device and prints the slip off the UI thread, then reports
	 * the outcome on the UI thread. The layout method is chosen from the bill collector's stored
	 * printer type. The outcome is true on success and false with errorMessage set on any
	 * exception.
	 */
	private class PrintTask extends AsyncTask<BluetoothDevice, Object, Boolean> {
		/**
		 * Holds the message of the exception that stopped the print, for onPrintFinished to show.
		 */
		private String errorMessage;
		/**
		 * Loads the bill collector and the current company from local storage, maps the stored
		 * printer type to a PrinterType and runs the matching branch. Any exception from the
		 * lookup, the connect or the layout is caught below and gives false.
		 */
		protected Boolean doPrint(BluetoothDevice... params) {
			try{
				BluetoothDevice device = params[0];
				BillCollectorDao billCollectorDao = new BillCollectorDao(CustomerHistoryActivity.this);
				BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
				CompanyDao companyDao = new CompanyDao(CustomerHistoryActivity.this);
				Company company = companyDao.getCurrentCompany();
				
				// PrinterType.valueOf throws IllegalArgumentException when the stored text matches
				// no constant, and the general catch below turns that into a failed print with its
				// message.
				PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());
				// Each branch gets its own service, connects to the device and then lays out the
				// slip, in that order.
				if(printerType == PrinterType.ISP_Thermal){
					com.dravevo.isolutions.cablenotes.printer2.PrinterService printerService = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
					printerService.connect(device);
					printIspThermal(printerService, company);
				}
				else if(printerType == PrinterType.NGX_Thermal_New){
					com.dravevo.isolutions.cablenotes.printer3.PrinterService printerService = PrinterServiceLocator.getBluetoothPrinter(CustomerHistoryActivity.this);
					printerService.connect(device);
					printNgxNew(printerService, company);
				}
				else if(printerType == PrinterType.NGX_Thermal){
					QueuedPrinter printerService = PrinterServiceLocator.getQueuedPrinter();
					printerService.connect(device);
					printNgx(printerService, company);
				}
				else if(printerType == PrinterType.Softland_Thermal_New){
					com.dravevo.isolutions.cablenotes.printer4.PrinterService printerService = com.dravevo.isolutions.cablenotes.printer4.PrinterService.getSecondaryInstance();
					printerService.connect(device);
					printSoftlandNew(printerService, company);
				}
				else if(printerType == PrinterType.Softland_Thermal_Old){
					// getSecondaryInstance is given the stored type parsed again, which is the
					// same value as printerType.
					ModelPrinterService printerService = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
					printerService.connect(device);
					printSoftlandOld(printerService, company);
				}
				else if(printerType == PrinterType.Analogic_Thermal){
					BluetoothPrinter2 printerService = BluetoothPrinter2.getTransientInstance();
					printerService.connect(device);
					printAnalogic(printerService, company);
				}
				else if(printerType == PrinterType.Coinel_Thermal){
					// The spool printer is obtained from PrinterServiceLocator and laid out by
					// printCoinel.
					SpoolPrinter printerService = PrinterServiceLocator.getSpoolPrinter();
					printerService.connect(device);
					printCoinel(printerService, company);
				}
				else if(printerType == PrinterType.Softland_DotMatrix){
					// PrinterType.Softland_DotMatrix reuses printSoftlandOld and the same
					// ModelPrinterService factory as Softland_Thermal_Old, passing its own type.
					ModelPrinterService printerService = ModelPrinterService.getSecondaryInstance(printerType);
					printerService.connect(device);
					printSoftlandOld(printerService, company);
				}
			}catch(IOException ex){
				ex.printStackTrace();
				this.errorMessage = ex.getMessage();
				return false;
			}catch(Exception ex){
				ex.printStackTrace();
				this.errorMessage = ex.getMessage();
				return false;
			}
			
			// Reached only when no exception was thrown by the chosen branch.
			return true;
		}

		/**
		 * Runs on the UI thread after doPrint. It dismisses the shared dialog, shows errorMessage
		 * on failure and re-enables the print button in both cases so the slip can be printed
		 * again.
		 */
		protected void onPrintFinished(Boolean success) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if(!success){
				// errorMessage is the message of the caught exception, which may itself be null
				// for some exceptions.
				DeviceHelper.showMessage(CustomerHistoryActivity.this, this.errorMessage);
			}
			printButton.setEnabled(true);
		}

		/**
		 * The dialog stays up and cannot be cancelled for the whole connect and print.
		 */
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(BluetoothDevice... params) {
			// The Bluetooth connect and all printer writes run here, off the UI thread.
			return doPrint(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPrintFinished needs the UI thread for the dialog, the message and the button.
			onPrintFinished(result);
		}
	}
	
/**
 * Slip layout for PrinterType.Coinel_Thermal through a SpoolPrinter. An init command and a tab
 * stop are sent first, then each line is an addText followed by addNewLine. Sizes switch with
 * addDoubleSize and addNormalSize, and printAllDefault is the last call. IOException goes up to
 * PrintTask.doPrint.
 */
private void printCoinel(SpoolPrinter printerService, Company company) throws IOException {
		
		// sendInitCommand runs before addTabStop and any text, so the setup comes first in the
		// output.
		printerService.sendInitCommand();
		printerService.addTabStop();
		printerService.addNormalSize();
		printerService.addText("-------------------------------");
		printerService.addNewLine();
		
		String name = company.getName();
		String place = company.getPlace();
		String mobileNo = ((company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "");
		String phoneNo = "Phone No: " + mobileNo;
		name = FormatUtils.centerText(name, 31);
		place = FormatUtils.centerText(place, 31);
		phoneNo = FormatUtils.centerText(phoneNo, 31);
		
		// The company name is the first double-size line; addNormalSize switches back before the
		// place line.
		printerService.addDoubleSize();
		printerService.addText(name);
		printerService.addNewLine();
		printerService.addNormalSize();
		printerService.addText(place);	
		printerService.addNewLine();
		
		if(!mobileNo.equals("")){
			printerService.addText(phoneNo);
			printerService.addNewLine();
		}
		
		printerService.addText("-------------------------------");
		printerService.addNewLine();
		// The title is double size, and addNormalSize runs after its newline, before the blank
		// line and the timestamp.
		printerService.addDoubleSize();
		printerService.addText("        CUSTOMER HISTORY");
		printerService.addNewLine();
		printerService.addNormalSize();
		printerService.addNewLine();
		printerService.addText("     " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printerService.addNewLine();
		printerService.addNewLine();
		printerService.addText("        PERSONAL DETAILS");
		printerService.addNewLine();
		printerService.addText("        ----------------");
		printerService.addNewLine();
		printerService.addText("NAME   : " + customerHistory.getName());
		printerService.addNewLine();
		printerService.addText("GENDER       : " + customerHistory.getGender());
		printerService.addNewLine();
		
		// As in the other layouts, a birth or anniversary value of zero or below prints as an
		// empty field.
		String dateOfBirth = (customerHistory.getDateOfBirth() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfBirth())) : "");
		String dateOfAnniversary = (customerHistory.getDateOfAnniversary() > 0 ? FormatUtils.formatDate(new Date(customerHistory.getDateOfAnniversary())) : "");
		
		printerService.addText("DATE OF BIRTH: " + dateOfBirth);
		printerService.addNewLine();
		printerService.addText("ANNIVERSARY  : " + dateOfAnniversary);
		printerService.addNewLine();
		printerService.addNewLine();
		printerService.addText("         CONTACT DETAILS");
		printerService.addNewLine();
		printerService.addText("         ---------------");
		printerService.addNewLine();
		printerService.addText("ADDRESS    : " + customerHistory.getAddress());
		printerService.addNewLine();
		
		String customerMobileNo = (customerHistory.getMobileNo() != null ? customerHistory.getMobileNo() : "");
		printerService.addText("MOBILE NO  : " + customerMobileNo);
		printerService.addNewLine();
		
		String customerLandlineNo = (customerHistory.getLandlineNo() != null ? customerHistory.getLandlineNo() : "");
		printerService.addText("LANDLINE NO: " + customerLandlineNo);
		printerService.addNewLine();
		
		String emailId = (customerHistory.getEmailId() != null ? customerHistory.getEmailId() : "");
		printerService.addText("EMAIL ID   : " + emailId);
		printerService.addNewLine();
		printerService.addNewLine();
		printerService.addText("         ACCOUNT DETAILS");
		printerService.addNewLine();
		printerService.addText("         ---------------");
		printerService.addNewLine();
		printerService.addText("CUSTOMER ID   : " + customerHistory.getCustomerId());
		printerService.addNewLine();
		
		String userDefinedId = (customerHistory.getUserDefinedId() != null ? customerHistory.getUserDefinedId() : "");
		printerService.addText("USER DEFND ID : " + userDefinedId);
		printerService.addNewLine();
		
		printerService.addText("CATEGORY      : " + customerHistory.getCategory());
		printerService.addNewLine();
		
		printerService.addText("MONTHLY CHARGE: " + customerHistory.getMonthlyCharge());
		printerService.addNewLine();
		
		String setTopBox = (customerHistory.getSetTopBoxNo() != null ? customerHistory.getSetTopBoxNo() : "");
		
		// The set top box and smart card labels sit on their own lines, each followed by the value
		// on the next line.
		printerService.addText("SET TOP BOX NO");
		printerService.addNewLine();
		printerService.addText(setTopBox);
		printerService.addNewLine();
		
		String smartCardNo = (customerHistory.getSmartCardNo() != null ? customerHistory.getSmartCardNo() : "");
		
		printerService.addText("SMART CARD NO : ");
		printerService.addNewLine();
		printerService.addText(smartCardNo);
		printerService.addNewLine();
		
		printerService.addText("SERVICE DATE  : " + FormatUtils.formatDate(new Date(customerHistory.getServiceDate())));
		printerService.addNewLine();
		printerService.addNewLine();
		printerService.addText("           BILL DETAILS");
		printerService.addNewLine();
		printerService.addText("-------------------------------");
		printerService.addNewLine();
		printerService.addText("|         BILLMONTH           |");
		printerService.addNewLine();
		printerService.addText("| BILL  | PAID | ADJ  |  BAL  |");
		printerService.addNewLine();
		printerService.addText("-------------------------------");
		printerService.addNewLine();
		
		if(customerHistory.getBillSummary() != null){
			// The bill and payment loops use for-each here; no pauses are inserted between rows in
			// this layout.
			for(CustomerBillSummary summary : customerHistory.getBillSummary()){
				
				// Date range centered in 29 columns; amounts right-aligned in 7, 6, 6 and 7.
				String fromToDate = FormatUtils.centerText(FormatUtils.formatDate(new Date(summary.getFromBillDate()), "dd-MMM-yy") + " to " + FormatUtils.formatDate(new Date(summary.getToBillDate()), "dd-MMM-yy"), 29);
				String billedAmount = FormatUtils.alignRight("" + summary.getBilledAmount(), 7);
				String paidAmount = FormatUtils.alignRight("" + summary.getPayment(), 6);
				String adjusmentAmount = FormatUtils.alignRight("" + summary.getAdjustment(), 6);
				String balanceAmount = FormatUtils.alignRight("" + summary.getBalance(), 7);
				
				printerService.addText("|" + fromToDate + "|");
				printerService.addNewLine();
				printerService.addText("| " + billedAmount + "|" + paidAmount + "|" + adjusmentAmount + "|" + balanceAmount + "|");
				printerService.addNewLine();
			}
		}
		
		printerService.addText("-------------------------------");
		printerService.addNewLine();
		printerService.addNewLine();
		
		if(customerHistory.getPaymentSummary() != null && customerHistory.getPaymentSummary().size() > 0){
			printerService.addText("         PAYMENT DETAILS");
			printerService.addNewLine();
			printerService.addText("-------------------------------");
			printerService.addNewLine();
			printerService.addText("|  RECEIPT DATE/TIME  | AMOUNT|");
			printerService.addNewLine();
			printerService.addText("-------------------------------");
			printerService.addNewLine();
			long total = 0;
			// The total adds each receipt amount as its row is queued, so the printed sum covers
			// every row in the list.
			for(CustomerPaymentSummary summary : customerHistory.getPaymentSummary()){
				total += summary.getReceiptAmount();
				
				String receiptDate = FormatUtils.centerText("" + FormatUtils.formatDate(summary.getReceiptDate(), "dd-MM-yyyy HH:mm:ss"), 20);
				String receiptAmount = FormatUtils.alignRight("" + summary.getReceiptAmount(), 7);
				
				printerService.addText("| " + receiptDate + "|" + receiptAmount + "|");
				printerService.addNewLine();
			}
			printerService.addText("-------------------------------");
			printerService.addNewLine();
			// Only the total line is double size; addNormalSize follows its newline so the closing
			// rule prints normal.
			printerService.addDoubleSize();
			String totalAmount = FormatUtils.alignRight("" + total, 8);
			printerService.addText("|  TOTAL AMOUNT      |" + totalAmount + "|");
		
			printerService.addNewLine();
			printerService.addNormalSize();
			printerService.addText("-------------------------------");
			printerService.addNewLine();
		}
		
		printerService.addNewLine();
		printerService.addText("SIGN      : ");
		printerService.addNewLine();
		printerService.addNewLine();
		printerService.addText("------------ ****** -----------");
		printerService.addNewLine();
		// Four extra new lines follow the closing rule, before printAllDefault.
		printerService.addNewLines(4);
		
		// printAllDefault is the final call, after every line and size change has been added.
		printerService.printAllDefault();
	}
	
}
