/*
 * Looks up an earlier receipt on the remote receipt service and prints a copy on the paired
 * Bluetooth cash device. A search by number (ReceiptLoadTask) fills the on-screen fields and
 * enables the re-print button, while the last-receipt path (LastReceiptLoadTask) goes straight on
 * to reprintReceipt once its lookup succeeds. reprintReceipt checks the collector's re-print
 * permission and the stored cash device address, then hands the device to ReceiptPrintTask. That
 * task connects and picks one layout method from the collector's printer type. Every step reads or
 * writes the shared receiptDetails field, so a print uses the receipt that was loaded most
 * recently; success returns to HomeActivity and failure re-enables the buttons and shows the
 * error.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jalvotra.AmountByWord;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.DisplayMode;
import com.dravevo.isolutions.cablenotes.model2.FontStyle;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptV10Client;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptDetails;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;

import static com.dravevo.isolutions.cablenotes.printer.PrintCommand.CPL32;
import static com.dravevo.isolutions.cablenotes.printer.PrintCommand.DOUBLE_HEIGHT_OFF;
import static com.dravevo.isolutions.cablenotes.printer.PrintCommand.DOUBLE_HEIGHT_ON;
import static com.dravevo.isolutions.cablenotes.printer.PrintCommand.NORMAL_FONT;

import java.io.IOException;
import java.util.Date;

/**
 * Screen for printing a copy of an earlier receipt. The receipt is found either by its number or
 * as the last receipt of this device, identified by DeviceHelper.getDeviceId. Loading and
 * printing run in AsyncTasks that share the receiptDetails field and the single progressDialog.
 * The layout follows the bill collector's printer type.
 */
public class RePrintActivity extends BaseActivity {

	/**
	 * Set by reprintReceipt on each call to the app's files directory, which is where
	 * DeviceProperties is opened to read the cash device address.
	 */
	String filesPath;
	/**
	 * One dialog shared by all three tasks: each onPreExecute sets its message and shows it, and
	 * each completion handler dismisses it before acting on the result.
	 */
	private ProgressDialog progressDialog;
	private TextView 
		searchStatusView,
		connectionNoView, 
		receiptAmountView,
		paymentModeView;
	
	private EditText receiptNoInput;
	private Button 
		searchReceiptButton, 
		reprintButton,
		lastReprintButton;	
	
	/**
	 * Assigned on the background thread by both load tasks and read by ReceiptPrintTask and every
	 * layout method. A failed lookup throws before the assignment, so the previous receipt stays
	 * here; the search path keeps the re-print button disabled in that case, and the last-receipt
	 * path does not print on failure.
	 */
	private ReceiptDetails receiptDetails;
	/**
	 * Holds the receipt number as text after a successful search and is cleared to null when a
	 * search fails.
	 */
	private String lastReceiptNo = null;
	

	@Override
	public void onBackPressed(){
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reprint_layout);
		// Created before any button can start a task, because every task's onPreExecute uses this
		// dialog.
		progressDialog = new ProgressDialog(this);

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Bluetooth is switched on as soon as the screen opens; reprintReceipt repeats the same
		// check just before it resolves the cash device.
		if(!bluetoothAdapter.isEnabled()){
			bluetoothAdapter.enable();
		}

		searchStatusView = (TextView) findViewById(R.id.searchReprintStatus);
		connectionNoView = (TextView) findViewById(R.id.connectionNoText);
		receiptAmountView = (TextView) findViewById(R.id.receiptAmountText);
		paymentModeView = (TextView)findViewById(R.id.paymentModeText);

		receiptNoInput = (EditText) findViewById(R.id.receiptNoEditText);

		searchReceiptButton = (Button) findViewById(R.id.searchReceiptNoButton);
		searchReceiptButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The raw text is passed unparsed; ReceiptLoadTask parses it in the background and
				// turns any parse failure into its error message.
				new ReceiptLoadTask().execute(new String[]{receiptNoInput.getText().toString()});
			}			
		});		

		reprintButton = (Button) findViewById(R.id.reprintReceiptButton);
		// Stays disabled until a search succeeds, so a print can't start before receiptDetails has
		// been filled from this screen.
		reprintButton.setEnabled(false);
		reprintButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				reprintReceipt();
			}			
		});
		
		lastReprintButton = (Button) findViewById(R.id.lastRePrintButton);
		lastReprintButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Looks up this device's last receipt and, on success, prints it without showing
				// it on screen first.
				loadLastReceipt();
			}			
		});
		
	}
	
	public void loadLastReceipt(){
		// The empty String array satisfies the task's String[] cast; the lookup uses only the
		// device id.
		new LastReceiptLoadTask().execute(new String[0]);		
	}
	
	/**
	 * Runs in a fixed order: the collector's re-print permission, then the stored cash device
	 * address, then the adapter and the print task. Each check that fails returns before any
	 * printing starts. Any exception on the way, such as a DAO failure, is shown as its message
	 * instead of being thrown to the caller.
	 */
	public void reprintReceipt(){		
		try {
			BillCollectorDao billCollectorDao = new BillCollectorDao(this);
			BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
			
			// The permission comes from the locally stored bill collector; when it is off, nothing
			// else runs, not even the device lookup.
			if(billCollector.isEnableRePrint() == false){
				DeviceHelper.showMessage(this, "Re-print option disabled, please contact owner for enabling");
				return;
			}
			
			Context context = new ContextWrapper(getBaseContext());
			filesPath = context.getFilesDir().getAbsolutePath();
			// Key under which the paired cash device's Bluetooth address is stored in the
			// files-directory properties.
			String cashDevicePropKey = "Cash-Device";
			
			DeviceProperties deviceProps = new DeviceProperties(filesPath);
			String cashDeviceAddress = deviceProps.getProperty(cashDevicePropKey);
			
			// A missing or empty address sends the user to DeviceActivity with a MESSAGE extra to
			// pair a device, and no print task is started.
			if(cashDeviceAddress == null || (cashDeviceAddress != null && cashDeviceAddress.equals(""))){
				Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
				intent.putExtra("MESSAGE", "Cash device is not paired");
				startActivity(intent);
				return;
			}

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// Enabling here does not wait for the adapter to come up; the connection attempt
			// happens later inside ReceiptPrintTask.
			if(bluetoothAdapter.isEnabled() == false){
				bluetoothAdapter.enable();				
			}

			// getRemoteDevice throws IllegalArgumentException for a malformed address string; the
			// catch below shows that message instead of starting a print.
			BluetoothDevice cashBluetoothDevice = bluetoothAdapter.getRemoteDevice(cashDeviceAddress);
			// The device is the only parameter; printReceipt connects to params[0] in whichever
			// printer branch it takes.
			new ReceiptPrintTask().execute(new BluetoothDevice[]{cashBluetoothDevice});

		} catch (Exception e) {
			// Any failure in the checks above ends up here as a message, and the buttons are left
			// as they were.
			DeviceHelper.showMessage(this, e.getMessage());	
		}
	}

	/**
	 * Searches by the typed receipt number: fetchReceipt runs on the background thread and
	 * showReceipt runs on the main thread with the result. A new instance is made per click, so
	 * errorMessage starts null for each search.
	 */
	private class ReceiptLoadTask extends AsyncTask {			

		/**
		 * Set only in fetchReceipt's catch block; showReceipt treats a non-null value as the
		 * failure signal instead of checking the returned object.
		 */
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			lastReprintButton.setEnabled(false);
			searchReceiptButton.setEnabled(false);
			reprintButton.setEnabled(false);
		}

		@Override
		protected ReceiptDetails doInBackground(Object[] params) {
			// The cast works because execute was given a String[], which AsyncTask passes through
			// unchanged as the varargs array.
			return fetchReceipt((String[])params);
		}

		@Override
		protected void onPostExecute(Object receiptDetails){					
			// The raw AsyncTask delivers the result as Object, so it is cast back to the
			// ReceiptDetails that doInBackground returned.
			showReceipt((ReceiptDetails)receiptDetails);
		}

		protected ReceiptDetails fetchReceipt(String... params) {
			try {
				// A value like "1024" parses to 1024L; empty or non-numeric input such as "12a"
				// throws NumberFormatException, which the catch below turns into errorMessage.
				long receiptNo = Long.parseLong(params[0]);
				ReceiptRemoteService receiptService = new ReceiptRemoteService(RePrintActivity.this);

				// The lookup is keyed by both the receipt number and this device's id, and the
				// result is stored in the shared field as well as returned.
				receiptDetails = receiptService.getReceiptDetails(receiptNo, DeviceHelper.getDeviceId());
				return receiptDetails;
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;
			}
		} 

		/**
		 * Runs on the main thread after fetchReceipt, and on either outcome re-enables both search
		 * buttons.
		 */
		protected void showReceipt(ReceiptDetails receiptDetails){

			if(progressDialog != null){
				progressDialog.dismiss();
			}

			// Failure branch: the error is shown, the three detail fields are blanked and
			// lastReceiptNo is cleared, and re-print stays disabled.
			if(errorMessage != null){
				DeviceHelper.showMessage(RePrintActivity.this, errorMessage);
				connectionNoView.setText("");
				paymentModeView.setText("");
				receiptAmountView.setText("");
				lastReceiptNo = null;	
				reprintButton.setEnabled(false);
			}else{
				// Reads the shared field, which is the same object as the parameter when the
				// lookup succeeded.
				lastReceiptNo = "" + RePrintActivity.this.receiptDetails.getReceiptNo();
				reprintButton.setEnabled(true);
				searchReceiptButton.setEnabled(true);
				connectionNoView.setText("" + receiptDetails.getCustomerId());
				paymentModeView.setText(receiptDetails.getPaymentMode());
				receiptAmountView.setText("" + receiptDetails.getReceiptAmount());
				// Hides the soft keyboard from the receipt number box once a result is on screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(receiptNoInput.getWindowToken(), 0);
			}
			// Both lookup buttons come back in either branch, so the user can search again after a
			// failure.
			searchReceiptButton.setEnabled(true);
			lastReprintButton.setEnabled(true);
		}
	} 
	
	/**
	 * Fetches this device's most recent receipt and, on success, chains straight into
	 * reprintReceipt instead of showing the details. A new instance runs for each press, so
	 * errorMessage starts null.
	 */
	private class LastReceiptLoadTask extends AsyncTask {	

		private String errorMessage;

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			lastReprintButton.setEnabled(false);
			searchReceiptButton.setEnabled(false);
			reprintButton.setEnabled(false);
		}

		@Override
		protected ReceiptDetails doInBackground(Object[] params) {
			// The cast matches the empty String[] passed by loadLastReceipt; the parameters are
			// not otherwise used.
			return fetchLastReceipt((String[])params);
		}

		@Override
		protected void onPostExecute(Object receiptDetails){
			showLastReceipt((ReceiptDetails)receiptDetails);
		}

		protected ReceiptDetails fetchLastReceipt(String... params) {			
			ReceiptRemoteService receiptService = new ReceiptRemoteService(RePrintActivity.this);

			try {
				// Keyed by the device id alone; on success the shared field is replaced, so
				// reprintReceipt prints this receipt.
				receiptDetails = receiptService.getLastReceipt(DeviceHelper.getDeviceId());
				return receiptDetails;
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;
			}
		} 

		/**
		 * Dismisses the dialog first, because on success reprintReceipt starts ReceiptPrintTask,
		 * which shows the same dialog again.
		 */
		protected void showLastReceipt(ReceiptDetails receiptDetails){
			if(progressDialog != null){
				progressDialog.dismiss();
			}

			// On failure only the two lookup buttons come back; re-print stays disabled because
			// nothing was loaded onto the screen.
			if(errorMessage != null){	
				searchReceiptButton.setEnabled(true);
				lastReprintButton.setEnabled(true);
				setProgressBarIndeterminateVisibility(false);
				DeviceHelper.showMessage(RePrintActivity.this, errorMessage);	
			}else{
				// Success goes straight to printing. The detail fields and the re-print button are
				// left untouched, and the lookup buttons stay disabled until the print task's
				// outcome re-enables them.
				reprintReceipt();
			}
			
		}
	}
	
	/**
	 * Connects to the cash device and prints receiptDetails in the layout for the collector's
	 * printer type. The result decides whether onPrintFinished leaves the screen or restores the
	 * buttons.
	 */
	private class ReceiptPrintTask extends AsyncTask {	

		private String errorMessage;
		/**
		 * Fetched only when isPrinterEnabled() is true and then passed only to the
		 * ICashPaymentActivity2 layouts under that same condition; otherwise it stays null.
		 */
		private AccountSummaryV10 accountSummary = null;

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// Disables every button for the length of the print, as the load tasks do.
			lastReprintButton.setEnabled(false);
			searchReceiptButton.setEnabled(false);
			reprintButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(Object[] params) {
			// The cast works because reprintReceipt passes a BluetoothDevice[] to execute.
			return printReceipt((BluetoothDevice[])params);
		} 

		@Override
		protected void onPostExecute(Object printResult){
			// Cast back to the Boolean returned by printReceipt; a false value carries its reason
			// in errorMessage.
			onPrintFinished((Boolean)printResult);
		}

		/**
		 * Returns true when a layout finished writing or when there was no receipt, and false with
		 * errorMessage set when the account summary is missing or anything throws. Every branch
		 * connects to params[0] before it writes any receipt line.
		 */
		protected Boolean printReceipt(BluetoothDevice... params){
			try{
				// With a null receipt nothing is fetched or printed, and the method falls through
				// to return true.
				if(receiptDetails != null){
					// The account summary for the receipt's customer is needed only by the
					// ICashPaymentActivity2 layouts used below when this same check is true.
					if(isPrinterEnabled() == true){
						ReceiptV10Client accountSummaryWs = new ReceiptV10Client(RePrintActivity.this);
						accountSummary = accountSummaryWs.getAccountSummaryV10(receiptDetails.getCustomerId());
						
						// A null summary stops the print before any printer is touched, with a
						// fixed message for the user.
						if(accountSummary == null){
							errorMessage = "Unable to fetch Settop Box bill details";
							return false;
						}
					}

					BillCollectorDao billCollectorDao = new BillCollectorDao(RePrintActivity.this);
					BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
					CompanyDao companyDao = new CompanyDao(RePrintActivity.this);
					Company company = companyDao.getCurrentCompany();

					// The stored type name must match a PrinterType constant exactly; an unknown
					// name throws IllegalArgumentException and a null name throws
					// NullPointerException, and both reach the generic catch.
					PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());

					if(printerType == PrinterType.ISP_Thermal){
						// Each branch gets its own printer object and connects before writing. In
						// the first five branches isPrinterEnabled() picks the shared
						// ICashPaymentActivity2 layout (with its last argument true) or the local
						// layout method.
						com.dravevo.isolutions.cablenotes.printer2.PrinterService printer = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
						printer.connect(params[0]);
						
						if(isPrinterEnabled() == true){
							ICashPaymentActivity2.printIspThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, true);
						}else{
							printIspThermalReceipt(printer, company, billCollector);
						}
					}else if(printerType == PrinterType.NGX_Thermal_New){
						// The NGX new printer comes from the service locator and needs the
						// activity as context.
						com.dravevo.isolutions.cablenotes.printer3.PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(RePrintActivity.this);
						printer.connect(params[0]);
						
						if(isPrinterEnabled() == true){
							ICashPaymentActivity2.printNgxThermalNewReceipt(printer, accountSummary, receiptDetails, company, billCollector, true);
						}else{
							printNgxThermalNewReceipt(printer, company, billCollector);
						}
											
					}else if(printerType == PrinterType.NGX_Thermal){					
						// NGX_Thermal uses the queued printer from the locator; its layout writes
						// text and line feeds as separate calls.
						QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
						printer.connect(params[0]);					

						if(isPrinterEnabled() == true){
							ICashPaymentActivity2.printNgxThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, true);
						}else{
							printNgxThermalReceipt(printer, company, billCollector);
						}
						
					}else if(printerType == PrinterType.Softland_Thermal_New){
						// Softland_Thermal_New uses the secondary printer4 PrinterService instance
						// with the 31-column printSoftlandNewReceipt layout.
						PrinterService printer = PrinterService.getSecondaryInstance();
						printer.connect(params[0]);
						
						if(isPrinterEnabled() == true){
							ICashPaymentActivity2.printSoftlandThermalReceipt(printer, accountSummary, receiptDetails, company, billCollector, true);
						}else{
							printSoftlandNewReceipt(printer, company, billCollector);
						}
						
					}else if(printerType == PrinterType.Softland_Thermal_Old){
						// Softland_Thermal_Old uses the static printSoftlandOldReceiptFromDetails,
						// which takes the receipt as a parameter and reads its font style from the
						// collector.
						ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
						printer.connect(params[0]);
						
						if(isPrinterEnabled() == true){
							ICashPaymentActivity2.printSoftlandOldReceipt(printer, accountSummary, receiptDetails, company, billCollector, true);
						}else{
							printSoftlandOldReceiptFromDetails(printer, receiptDetails, company, billCollector);
						}						
					}else if(printerType == PrinterType.Analogic_Thermal){
						// Analogic and Coinel printers have one layout each, so isPrinterEnabled()
						// changes only whether the account summary was fetched earlier.
						BluetoothPrinter2 printer = BluetoothPrinter2.getTransientInstance(); 						
						printer.connect(params[0]);
						printAnalogicReceipt(printer, company, billCollector);
					}else if(printerType == PrinterType.Coinel_Thermal){
						SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
						printer.connect(params[0]);
						printCoinelReceipt(printer, company, billCollector);
					}else{
						// Every printer type not matched above lands here: a ModelPrinterService
						// is made for that type and printed with the 24-column
						// printSoftlandOldReceipt layout.
						ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));						

						printer.connect(params[0]);
						printSoftlandOldReceipt(printer, company, billCollector);						
					}
				}
			}catch(IOException ex){
				ex.printStackTrace();	
				errorMessage = ex.getMessage();
				return false;
			}catch(Exception ex){
				ex.printStackTrace();
				errorMessage = ex.getMessage();
				return false;
			}

			// Reached after a printed receipt or when receiptDetails was null.
			return true;
		}

		/**
		 * Runs on the main thread and closes the shared dialog before acting on the result.
		 */
		protected void onPrintFinished(Boolean printResult){

			if(progressDialog != null){
				progressDialog.dismiss();
			}

			// On failure all three buttons return, including re-print, so the same loaded receipt
			// can be tried again.
			if(printResult == false){
				searchReceiptButton.setEnabled(true);
				lastReprintButton.setEnabled(true);
				reprintButton.setEnabled(true);
				DeviceHelper.showMessage(RePrintActivity.this, errorMessage);
				return;
			}else{
				// On success the screen leaves for HomeActivity through the overridden back
				// handler.
				onBackPressed();
			}
		}
	}

	/**
	 * Builds the receipt for the Analogic printer at 31 text columns. Each double-height line is
	 * wrapped in its own DOUBLE_HEIGHT_ON and DOUBLE_HEIGHT_OFF pair, so the size never carries
	 * over to the next line. Everything is read from the shared receiptDetails field.
	 */
	private void printAnalogicReceipt(BluetoothPrinter2 printer, Company company, BillCollectorV8 billCollector) throws Exception{
		// CPL32 is sent before any text, so the commands that follow are written with that setting
		// already in place.
		printer.printCommand(CPL32); 
		printer.printTextTruncated(NORMAL_FONT, "-------------------------------", false);
		// The width 31 matches the 31-character rule lines, so the name and place are padded to
		// the paper's centre.
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		// A company number that is null, blank or exactly "0" becomes "", and the Phone No line is
		// then left out entirely; for example "0" prints no phone line.
		String companyPhoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 31);
		printer.appendText(DOUBLE_HEIGHT_ON, companyName, DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(NORMAL_FONT, companyPlace, false);
		if(companyPhoneNo.equals("") == false){
			printer.printTextTruncated(NORMAL_FONT, companyMobileNo, false);
		}
		printer.printTextTruncated(NORMAL_FONT, "-------------------------------", false);
		// receiptDate is handed to new Date, which takes milliseconds since the epoch; the leading
		// spaces indent the date and time line.
		printer.printTextTruncated(NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"), false);
		
		if(billCollector.isPrintCustomerId() == true){
			printer.appendText(DOUBLE_HEIGHT_ON, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), DOUBLE_HEIGHT_OFF, false);
		}		
		
		// The user-defined id line appears only when the value is not blank; there is no collector
		// flag for it.
		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){
			printer.appendText(DOUBLE_HEIGHT_ON, "USER DEFINED ID : " + receiptDetails.getUserDefinedId(), DOUBLE_HEIGHT_OFF, true);
		}

		// The shared heading appears when at least one number is both enabled by the collector and
		// not blank, so it never heads an empty block.
		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.printTextTruncated(NORMAL_FONT, "SET-TOP BOX/SMART CARD NO", false);
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printTextTruncated(NORMAL_FONT, settopboxNo, true);
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.printTextTruncated(NORMAL_FONT, smartCardNo, true);
		}
		
		// GSTIN has no collector flag; it prints whenever the value has a non-space character.
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printTextTruncated(NORMAL_FONT, "GSTIN : " + receiptDetails.getGstin(), true);
		}

		if(billCollector.isPrintPackageName() == true){
			printer.printTextTruncated(NORMAL_FONT, "PACKAGE: " +  receiptDetails.getPackageName(), false);
		}

		// Needs both the collector flag and a count above zero, so a receipt with 0 connections
		// shows no line.
		if(billCollector.isPrintNoOfConnections()== true && receiptDetails.getNoOfConn() > 0){
			printer.printTextTruncated(NORMAL_FONT, "NO OF CONNECTION: " +  receiptDetails.getNoOfConn(), false);
		}

		printer.printSpaces(NORMAL_FONT, 1);

		// With the address flag on, the name is followed by the address and, when valid, the
		// customer's mobile; otherwise only the name block prints.
		if(billCollector.isPrintAddressMobileNo() == true){
			printer.printTextTruncated(NORMAL_FONT, "NAME & ADDRESS", false);
			printer.printTextWithCommand(DOUBLE_HEIGHT_ON, receiptDetails.getName(), DOUBLE_HEIGHT_OFF);
			
			printer.printText(NORMAL_FONT, receiptDetails.getAddress());
			// The customer's mobile prints only when its trimmed length is exactly 10 characters,
			// so a 9-digit or 11-digit value is left out.
			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.printTextTruncated(NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);
			}		
		}else{
			printer.printTextTruncated(NORMAL_FONT, "NAME", false);
			printer.printTextWithCommand(DOUBLE_HEIGHT_ON, receiptDetails.getName(), DOUBLE_HEIGHT_OFF);
		}

		printer.printSpaces(NORMAL_FONT, 1);
		// Both billing dates are passed to new Date as epoch milliseconds and shown with a
		// two-digit year.
		printer.appendText(DOUBLE_HEIGHT_ON, "  BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]", DOUBLE_HEIGHT_OFF, false);					
		printer.printTextTruncated(NORMAL_FONT, "  *****************************", false);	

		// Advanced and Normal both show the charge breakdown; any other display type skips
		// straight to TOTAL DUE.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printTextTruncated(NORMAL_FONT, "CONNECTION TPYE  : " + receiptDetails.getConnectionType(), false);
			printer.printTextTruncated(NORMAL_FONT, "BILLING CYCLE    : " + receiptDetails.getBillingCycle(), false);
			printer.printTextTruncated(NORMAL_FONT, "PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()), false);
			printer.printTextTruncated(NORMAL_FONT, "SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()), false);
		}

		// Only Advanced shows tax, split evenly into two lines: a serviceTax of 36.0 gives 18.0 on
		// each line before formatting.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printTextTruncated(NORMAL_FONT, "GST@18%          ", false);
			printer.printTextTruncated(NORMAL_FONT, "  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0), false);
			printer.printTextTruncated(NORMAL_FONT, "  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0), false);
		}		

		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printTextTruncated(NORMAL_FONT, "ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()), false);
			printer.printTextTruncated(NORMAL_FONT, "                   ------------", false);
		}

		// The total due prints for every display type; only the rule under it depends on the type.
		printer.printTextTruncated(NORMAL_FONT, "TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()), false);		

		// The breakdown types close with a rule; the other types get a blank line so the following
		// section keeps the same spacing.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printTextTruncated(NORMAL_FONT, "                   ------------", false);	
		}else{
			printer.printSpaces(NORMAL_FONT, 1);
		}

		printer.appendText(DOUBLE_HEIGHT_ON, "    RE-PRINT RECEIPT DETAILS", DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(NORMAL_FONT, "   **************************", false);	
		printer.appendText(DOUBLE_HEIGHT_ON, "RECEIPT NO    : " + receiptDetails.getReceiptNo(), DOUBLE_HEIGHT_OFF, false);
		printer.appendText(DOUBLE_HEIGHT_ON, "RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"), DOUBLE_HEIGHT_OFF, false);
		// The receipt amount is joined in raw with string concatenation, while the other amounts
		// here go through formatWidePrice.
		printer.appendText(DOUBLE_HEIGHT_ON, "RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount(), DOUBLE_HEIGHT_OFF, false);
		// The amount is also written out in words in English and wrapped as "(Rs " + words + "
		// only)".
		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";

		printer.printText(NORMAL_FONT, amountByWordsText);			
		// Any mode other than cash, compared ignoring case so "CASH" counts as cash, adds the
		// cheque date, number and bank lines.
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.appendText(DOUBLE_HEIGHT_ON, "PAYMENT MODE: " + receiptDetails.getPaymentMode(), DOUBLE_HEIGHT_OFF, false);
			printer.appendText(DOUBLE_HEIGHT_ON, "CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), DOUBLE_HEIGHT_OFF, false);			
			printer.appendText(DOUBLE_HEIGHT_ON, "CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), DOUBLE_HEIGHT_OFF, false);			
			printer.appendText(DOUBLE_HEIGHT_ON, "BANK NAME   : " + receiptDetails.getBankName(), DOUBLE_HEIGHT_OFF, false);
		}
		
		printer.printSpaces(NORMAL_FONT, 1);
		printer.printTextTruncated(NORMAL_FONT, "TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
		printer.printTextTruncated(NORMAL_FONT, "                   ------------", false);
		printer.appendText(DOUBLE_HEIGHT_ON, "BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()), DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(NORMAL_FONT, "                   ------------", false);


		// The company message is printed in double height, and only when it is not blank.
		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.printSpaces(NORMAL_FONT, 1);
			printer.printTextWithCommand(DOUBLE_HEIGHT_ON, company.getMessage(), DOUBLE_HEIGHT_OFF);
		}

		printer.printSpaces(NORMAL_FONT, 1);
		// The collector line joins the receipt's MR code and issuer with a hyphen.
		printer.printTextTruncated(NORMAL_FONT, "COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy(), true);
		// The collector's own mobile follows the same rule as the company phone: null, blank or
		// "0" prints nothing.
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.printTextTruncated(NORMAL_FONT, "MOBILE NO : " + mobileNo, false);
		}
		printer.printTextTruncated(NORMAL_FONT, "SIGN      : ", false);		
		printer.printSpaces(NORMAL_FONT, 1);

		printer.printTextTruncated(NORMAL_FONT, "           THANK YOU", false);
		printer.printTextTruncated(NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines come before printAllDefault, which is the last call of the job.
		printer.printSpaces(NORMAL_FONT, 4);

		printer.printAllDefault();
	}

	/**
	 * Builds the receipt for the Coinel spool printer, where each line is an addText followed by
	 * addNewLine. Size is a mode: addDoubleSize stays in force until the next addNormalSize, so
	 * the order of those calls decides which lines are large. The content and conditions follow
	 * the other thermal layouts.
	 */
	private void printCoinelReceipt(SpoolPrinter printer, Company company, BillCollectorV8 billCollector) throws Exception {

		// The init command, tab stop and normal size are queued before any text, so the first rule
		// line is printed at normal size.
		printer.sendInitCommand();
		printer.addTabStop();
		printer.addNormalSize();			
		printer.addText("-------------------------------");
		printer.addNewLine();

		// Padded to 31 columns to match the rule lines above and below.
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);

		String companyPhoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 31);

		// Only the company name is double size; size is set back to normal before the place line.
		printer.addDoubleSize();
		printer.addText(companyName);	
		printer.addNewLine();	
		printer.addNormalSize();
		printer.addText(companyPlace);		
		printer.addNewLine();
		if(!companyPhoneNo.equals("")){
			printer.addText(companyMobileNo);	
			printer.addNewLine();
		}
		printer.addText("-------------------------------");
		printer.addNewLine();
		printer.addText("     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"));
		printer.addNewLine();

		if(billCollector.isPrintCustomerId() == true){
			// Double size is set here and for the user-defined id, and both stay large until the
			// addNormalSize after the user-defined id block.
			printer.addDoubleSize();			
			printer.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			printer.addNewLine();			
		}

		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){
			printer.addDoubleSize();			
			printer.addText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
			printer.addNewLine();
		}
		// Resets to normal size whether or not either id line switched to double.
		printer.addNormalSize();
		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.addText("SET-TOP BOX/SMART CARD NO");
			printer.addNewLine();
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.addText(settopboxNo);
			printer.addNewLine();
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.addText(smartCardNo);
			printer.addNewLine();
		}

		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.addText("GSTIN : " + receiptDetails.getGstin());
			printer.addNewLine();
		}

		if(billCollector.isPrintPackageName() == true){
			printer.addText("PACKAGE: " + receiptDetails.getPackageName());
			printer.addNewLine();
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.addText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
			printer.addNewLine();
		}

		// The extra blank line separates the number block from the name block.
		printer.addNewLine();

		if(billCollector.isPrintAddressMobileNo() == true){
			printer.addText("NAME & ADDRESS");	
			printer.addNewLine();
			// The name alone is double size; normal size is restored before the address line.
			printer.addDoubleSize();		
			printer.addText(receiptDetails.getName());	
			printer.addNormalSize();
			printer.addNewLine();
			printer.addText(receiptDetails.getAddress());	
			printer.addNewLine();

			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				printer.addNewLine();		
			}
		}else{
			printer.addText("NAME");	
			printer.addNewLine();
			// In the name-only branch the size stays double, and the next line sets double size
			// again for the bill period.
			printer.addDoubleSize();		
			printer.addText(receiptDetails.getName());	
			printer.addNewLine();
		}

		printer.addDoubleSize();
		printer.addText("  BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.addNewLine();
		// Normal size is restored for the billing breakdown after the double-size bill period.
		printer.addNormalSize();			
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.addText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());	
			printer.addNewLine();
			printer.addText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.addNewLine();
			printer.addText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));	
			printer.addNewLine();
			printer.addText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
			printer.addNewLine();
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.addText("GST@18%          ");
			printer.addNewLine();
			printer.addText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.addNewLine();
			printer.addText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
			printer.addNewLine();
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.addText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.addNewLine();
			printer.addText("                   ------------");
			printer.addNewLine();
		}
		printer.addText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));	
		printer.addNewLine();
		// The rule is added only for the breakdown types, but the newline after it runs in every
		// case, so the other types get a blank line.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.addText("                   ------------");
		}	
		printer.addNewLine();

		printer.addDoubleSize();
		printer.addText("    RE-PRINT RECEIPT DETAILS");	
		printer.addNewLine();
		printer.addNormalSize();
		// The addNormalSize just before is undone here at once, so the receipt number, date and
		// amount are all double size.
		printer.addDoubleSize();
		printer.addText("RECEIPT NO    : " + receiptDetails.getReceiptNo());	
		printer.addNewLine();
		printer.addText("RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
		printer.addNewLine();
		printer.addText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
		printer.addNewLine();

		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
		// The amount in words and the payment lines go back to normal size.
		printer.addNormalSize();
		printer.addText(amountByWordsText);
		printer.addNewLine();
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
			printer.addNewLine();
			printer.addText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));				
			printer.addNewLine();
			printer.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());		
			printer.addNewLine();
			printer.addText("BANK NAME   : " + receiptDetails.getBankName());	
			printer.addNewLine();
		}
		printer.addNewLine();
		printer.addText("TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
		printer.addNewLine();
		// This layout puts no rule line between TOTAL PAYMENT and BALANCE, and prints BALANCE at
		// normal size.
		printer.addText("BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));	
		printer.addNewLine();
		printer.addText("                   ------------");
		printer.addNewLine();

		// The company message is printed at normal size here, while the Analogic and Softland
		// layouts print it in double height.
		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.addNewLine();
			printer.addNormalSize();
			printer.addText(company.getMessage());		
			printer.addNewLine();
		}

		printer.addNormalSize();
		printer.addNewLine();
		printer.addText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());					
		printer.addNewLine();
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.addText("MOBILE NO : " + mobileNo);		
			printer.addNewLine();
		}
		printer.addText("SIGN      : ");
		printer.addNewLine();
		printer.addText("           THANK YOU");		
		printer.addNewLine();
		printer.addText("------------ ****** -----------");
		printer.addNewLine();
		printer.addNewLines(4);			
		// printAllDefault is the final call, after the closing rule and four extra blank lines.
		printer.printAllDefault();
	}

	/**
	 * Builds the 31-column receipt for the printer4 PrinterService. Every call carries its own
	 * PrintCode font, so there is no size state to reset between lines. printLines is used for the
	 * package, name, address, amount in words and company message, and printTextLine for the rest.
	 */
	private void printSoftlandNewReceipt(PrinterService printer, Company company, BillCollectorV8 billCollector) throws Exception{

		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		// Same phone rule as the other layouts: null, blank or "0" suppresses the Phone No line.
		String companyPhoneNo = (company.getMobileNo() != null && company.getMobileNo().trim().equals("") == false && company.getMobileNo().equals("0") == false) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 31);
		// The company name is the only header line in double height.
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, companyName, false);
		printer.printTextLine(PrintCode.NORMAL_FONT, companyPlace, false);
		if(companyPhoneNo.equals("") == false){
			printer.printTextLine(PrintCode.NORMAL_FONT, companyMobileNo, false);
		}
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);		
		printer.printTextLine(PrintCode.NORMAL_FONT, "     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"), false);

		if(billCollector.isPrintCustomerId() == true){			
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CUSTOMER ID     : " + receiptDetails.getCustomerId(), false);	
		}

		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "USER DEFINED ID : " + receiptDetails.getUserDefinedId(), true);
		}

		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.printTextLine(PrintCode.NORMAL_FONT, "SET-TOP BOX/SMART CARD NO", false);
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printTextLine(PrintCode.NORMAL_FONT, settopboxNo, true);
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.printTextLine(PrintCode.NORMAL_FONT, smartCardNo, true);
		}
		
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printTextLine(PrintCode.NORMAL_FONT, "GSTIN : " + receiptDetails.getGstin(), true);
		}

		if(billCollector.isPrintPackageName() == true){
			// The package line goes through printLines, unlike the other detail lines.
			printer.printLines(PrintCode.NORMAL_FONT, "PACKAGE: " + receiptDetails.getPackageName());		
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.printTextLine(PrintCode.NORMAL_FONT, "NO OF CONNECTION: " + receiptDetails.getNoOfConn(), false);	
		}

		printer.printSpaces(PrintCode.NORMAL_FONT, 1);

		// With the flag on, the address and a valid 10-character customer mobile follow the name;
		// otherwise only the NAME heading and the name print.
		if(billCollector.isPrintAddressMobileNo() == true){
			printer.printTextLine(PrintCode.NORMAL_FONT, "NAME & ADDRESS", false);				
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
			printer.printLines(PrintCode.NORMAL_FONT, receiptDetails.getAddress());

			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.printTextLine(PrintCode.NORMAL_FONT, "MOBILE NO: " + receiptDetails.getCustomerMobileNo(), false);				
			}		

		}else{
			printer.printTextLine(PrintCode.NORMAL_FONT, "NAME", false);				
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, receiptDetails.getName());
		}

		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "  BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]",false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "  *****************************", false);
		// Advanced and Normal print the breakdown, Advanced alone adds the two tax halves, and
		// other types show only TOTAL DUE.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printTextLine(PrintCode.NORMAL_FONT, "CONNECTION TPYE  : " + receiptDetails.getConnectionType(), false);				
			printer.printTextLine(PrintCode.NORMAL_FONT, "BILLING CYCLE    : " + receiptDetails.getBillingCycle(), false);				
			printer.printTextLine(PrintCode.NORMAL_FONT, "PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()), false);				
			printer.printTextLine(PrintCode.NORMAL_FONT, "SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()), false);
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printTextLine(PrintCode.NORMAL_FONT, "GST@18%          ", false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0), false);
			printer.printTextLine(PrintCode.NORMAL_FONT, "  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0), false);	
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printTextLine(PrintCode.NORMAL_FONT, "ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()), false);				
			printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);	
		}
		printer.printTextLine(PrintCode.NORMAL_FONT, "TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()), false);			
		// Other display types get a blank line in place of the closing rule.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);	
		}else{
			printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		}

		// The re-print block and the receipt number, date and amount lines are all double height.
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "    RE-PRINT RECEIPT DETAILS", false);	
		printer.printTextLine(PrintCode.NORMAL_FONT, "   **************************", false);	
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT NO    : " + receiptDetails.getReceiptNo(), false);	
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"), false);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount(), false);
		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
		printer.printLines(PrintCode.NORMAL_FONT, amountByWordsText);
		// The cheque lines are double height here and appear only for non-cash modes, compared
		// ignoring case.
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "PAYMENT MODE: " + receiptDetails.getPaymentMode(), false);
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"), false);			
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo(), false);			
			printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BANK NAME   : " + receiptDetails.getBankName(), false);
		}
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()), false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);
		// Only the balance in the payment summary is double height; the paid amount and the rules
		// are normal.
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()), false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "                   ------------", false);

		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.printSpaces(PrintCode.NORMAL_FONT, 1);
			printer.printLines(PrintCode.DOUBLE_HEIGHT_FONT, company.getMessage());
		}

		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy(), true);
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.printTextLine(PrintCode.NORMAL_FONT, "MOBILE NO : " + mobileNo, false);			
		}
		printer.printTextLine(PrintCode.NORMAL_FONT, "SIGN      : ", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);

		printer.printTextLine(PrintCode.NORMAL_FONT, "           THANK YOU", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "------------ ****** -----------", false);
		// Four blank lines are printed before printAllDefault ends the job.
		printer.printSpaces(PrintCode.NORMAL_FONT, 4);

		printer.printAllDefault();
	}

	/**
	 * Builds the 24-column receipt used for every printer type without its own branch. Everything
	 * prints in one normal font with plain printText calls. Several lines here print
	 * unconditionally where the thermal layouts check for blank values.
	 */
	private void printSoftlandOldReceipt(ModelPrinterService printer, Company company, BillCollectorV8 billCollector) throws Exception{
		printer.setNormalFont();
		printer.printText("------------------------");
		// Width 24 matches the 24-character rule lines of this narrower layout.
		String companyName = FormatUtils.centerText(company.getName(), 24);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 24);
		String companyPhoneNo = (company.getMobileNo() != null && company.getMobileNo().trim().equals("") == false && company.getMobileNo().equals("0") == false) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 24);

		printer.printText(companyName);
		printer.printText(companyPlace);
		if(companyPhoneNo.equals("") == false){
			printer.printText(companyMobileNo);			
		}
		printer.printText("------------------------");
		// The date uses FormatUtils.formatDate's single-argument pattern, followed by the time
		// formatted separately as HH:mm:ss.
		printer.printText("  " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate())) + " " +  FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "HH:mm:ss"));

		if(billCollector.isPrintCustomerId() == true){
			printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());	
		}
		// The label always prints; a null id leaves it followed by nothing.
		printer.printText("USER DEFINED ID : " + (receiptDetails.getUserDefinedId() != null ? receiptDetails.getUserDefinedId() : ""));	

		// The heading depends only on the collector flags, so it appears even when both numbers
		// are blank.
		if(billCollector.isPrintSettopboxNo() == true || billCollector.isPrintSmartCardNo() == true){
			printer.printText("SETTOP BOX/SMART CARD NO");
		}

		if(billCollector.isPrintSettopboxNo() == true){
			// A null set-top box number prints as a single space, so the line is still emitted.
			printer.printText(receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ");
		}
		if(billCollector.isPrintSmartCardNo() == true){
			printer.printText(receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ");
		}
		
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}
		
		if(billCollector.isPrintPackageName() == true){
			printer.printText("PACKAGE: " + receiptDetails.getPackageName());	
		}

		// Uses the shorter NO OF CONN label to fit the 24-column width, and still needs a count
		// above zero.
		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.printText("NO OF CONN      : " + receiptDetails.getNoOfConn());	
		}

		// The name prints in both cases; the address flag adds only the address and mobile after
		// it.
		printer.printText("NAME");				
		printer.printText(receiptDetails.getName());
		if(billCollector.isPrintAddressMobileNo() == true){			
			printer.printText("ADDRESS : " + receiptDetails.getAddress());
			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		}

		// The bill period uses numeric months and a hyphen between the dates to stay within 24
		// columns.
		printer.printText("BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MM-yy") + " - " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MM-yy") + "]");
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("CONN. TPYE  : " + receiptDetails.getConnectionType());				
			printer.printText("BILL CYCLE  : " + receiptDetails.getBillingCycle());				
			printer.printText("PREV. BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));				
			printer.printText("SUB. CHARGES: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printText("GST@18%          ");
			printer.printText("  - CGST@9% : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.printText("  - SGST@9% : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printText("ADJUSTMENTS : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));				
			printer.printText("            ------------");		
		}
		printer.printText("TOTAL DUE   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("            ------------");		
		}

		printer.printSpaces(1);
		printer.printText("*** RECEIPT RE-PRINT ***");
		printer.printText("RECEIPT NO  : " + receiptDetails.getReceiptNo());			
		printer.printText("RECEIPT DATE: " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd/MM/yyyy"));
		printer.printText("RECEIPT AMT : Rs " + receiptDetails.getReceiptAmount());
		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		printer.printText("(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)");
		// Here the payment mode always prints, even for cash; only the cheque lines depend on the
		// mode.
		printer.printText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate())));				
			printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());				
			printer.printText("BANK NAME   : " + receiptDetails.getBankName());			
		}
		printer.printSpaces(1);
		printer.printText("TOTAL PAID  : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));			
		printer.printText("            ------------");
		printer.printText("BALANCE     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		printer.printText("            ------------");
		printer.printSpaces(1);
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());					
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.printText("MOBILE NO : " + mobileNo);			
		}
		printer.printText("SIGN      : ");
		printer.printSpaces(1);
		printer.printText("        THANK YOU");
		printer.printText("-------- ****** --------");

		printer.printSpaces(4);
		// printAll is the final call, after the four blank lines.
		printer.printAll();
	}
	
	/**
	 * Builds the 32-column receipt for Softland_Thermal_Old when isPrinterEnabled() is false;
	 * being static, it takes the receipt as a parameter instead of reading the field. The
	 * collector's font style picks one of three modes: Double_Height prints everything double with
	 * shorter spacing, Stylish switches between double and normal around headings, and any other
	 * value prints normal throughout.
	 */
	public static void printSoftlandOldReceiptFromDetails(ModelPrinterService printer, ReceiptDetails receiptDetails, Company company, BillCollectorV8 billCollector) throws Exception{
		
		// The style is compared by FontStyle constant name; a Stylish value starts in normal font
		// through the else branch below.
		String fontStyle = billCollector.getOldPrinterFontSize();
		
		if(fontStyle.equals(FontStyle.Double_Height.name())){
			printer.setDoubleFont();
		}else{
			printer.setNormalFont();
		}
		
		printer.printText("--------------------------------");
		// Width 32 matches the 32-character rule lines of this layout.
		String companyName = FormatUtils.centerText(company.getName(), 32);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 32);
		String companyPhoneNo = (company.getMobileNo() != null && company.getMobileNo().trim().equals("") == false && company.getMobileNo().equals("0") == false) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 32);		
		
		// Stylish prints the headings in double size and the rest in normal size
		if(fontStyle.equals(FontStyle.Stylish.name())){
			// printAll comes before every Stylish font change, so text already queued is sent
			// before the font is switched.
			printer.printAll();			
			printer.setDoubleFont();	
		}
		printer.printText(companyName);
		if(fontStyle.equals(FontStyle.Stylish.name())){
			printer.printAll();		
			printer.setNormalFont();	
		}				
		printer.printText(companyPlace);
		if(companyPhoneNo.equals("") == false){
			printer.printText(companyMobileNo);			
		}
		printer.printText("--------------------------------");
		// Date in the single-argument default pattern followed by HH:mm:ss, indented six spaces
		// for the wider line.
		printer.printText("      " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate())) + " " +  FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "HH:mm:ss"));

		if(billCollector.isPrintCustomerId() == true){
			printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());	
		}
		// The label always prints here, with nothing after it when the id is null.
		printer.printText("USER DEFINED ID : " + (receiptDetails.getUserDefinedId() != null ? receiptDetails.getUserDefinedId() : ""));	

		if(billCollector.isPrintSettopboxNo() == true || billCollector.isPrintSmartCardNo() == true){
			// The heading needs a collector flag and at least one non-blank number, but not from
			// the same pair. Example: set-top flag on with a blank set-top number, smart card flag
			// off with a non-blank card number prints the heading and no number under it.
			if((FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) || FormatUtils.isNotBlank(receiptDetails.getSmartCardNo())) == true){
				printer.printText("SET-TOP BOX/SMART CARD NO");
			}
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			printer.printText(receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ");
		}
		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			printer.printText(receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ");
		}
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}
		
		if(billCollector.isPrintPackageName() == true){
			printer.printText("PACKAGE: " + receiptDetails.getPackageName());	
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.printText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());	
		}

		// With addresses on, Stylish prints only the name in double and goes back to normal for
		// the address and mobile.
		if(billCollector.isPrintAddressMobileNo() == true){			
			printer.printText("NAME & ADDRESS");
			if(fontStyle.equals(FontStyle.Stylish.name())){
				printer.printAll();			
				printer.setDoubleFont();	
			}				
			printer.printText(receiptDetails.getName());
			if(fontStyle.equals(FontStyle.Stylish.name())){
				printer.printAll();
				printer.setNormalFont();	
			}
			printer.printText(receiptDetails.getAddress());
			// The customer's mobile must be non-blank and exactly 10 characters after trimming.
			if(receiptDetails.getCustomerMobileNo() != null && receiptDetails.getCustomerMobileNo().trim().equals("") == false){
				if(receiptDetails.getCustomerMobileNo().trim().length() == 10){
					printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());	
				}
			}		
		}else{
			// In the name-only branch Stylish leaves the double font on after the name, so the
			// bill period below prints double too; in the address branch it is already normal.
			printer.printText("NAME");			
			if(fontStyle.equals(FontStyle.Stylish.name())){
				printer.printAll();	
				printer.setDoubleFont();	
			}						
			printer.printText(receiptDetails.getName());	
		}	
		// Double_Height adds a blank line before the bill period, and again before the collector
		// and thank-you lines.
		if(fontStyle.equals(FontStyle.Double_Height.name())){
			printer.printSpaces(1);
		}
		String billPeriod = "BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]";
		printer.printText(billPeriod);
		// Stylish returns to normal here for the billing breakdown, whichever branch printed the
		// name.
		if(fontStyle.equals(FontStyle.Stylish.name())){
			printer.printAll();	
			printer.setNormalFont();	
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());	
			printer.printText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());				
			printer.printText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));				
			printer.printText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}
		// Advanced alone adds the tax lines, each half of serviceTax; for example 50.0 prints 25.0
		// twice before formatting.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printText("GST@18%          ");
			printer.printText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.printText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));				
			printer.printText("                  ------------");		
		}
		
		// Stylish goes double for the total due and everything from there through the balance.
		if(fontStyle.equals(FontStyle.Stylish.name())){
			printer.printAll();	
			printer.setDoubleFont();	
		}			
		printer.printText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));	
		
		// The breakdown types close with a rule; the others get one blank line instead.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("                  ------------");		
		}else{
			printer.printSpaces(1);
		}

		printer.printText("    RE-PRINT RECEIPT DETAILS");			
		printer.printText("RECEIPT NO     : " + receiptDetails.getReceiptNo());			
		printer.printText("RECEIPT DATE   : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd/MM/yyyy"));
		printer.printText("RECEIPT AMOUNT : Rs " + receiptDetails.getReceiptAmount());
		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		printer.printText("(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)");		
		// Like the 24-column layout, this prints the payment mode for cash too.
		printer.printText("PAYMENT MODE   : " + receiptDetails.getPaymentMode());
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.printText("CHEQUE DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate())));				
			printer.printText("CHEQUE NO    : " + receiptDetails.getChequeOrDdOrMoNo());				
			printer.printText("BANK NAME    : " + receiptDetails.getBankName());			
		}
		// No paid-amount line appears in this layout; the rule leads straight into the balance.
		printer.printText("                  ------------");
		printer.printText("BALANCE          : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		printer.printText("                  ------------");		
		
		// Stylish goes back to normal for the company message and the footer.
		if(fontStyle.equals(FontStyle.Stylish.name())){
			printer.printAll();	
			printer.setNormalFont();	
		}

		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.printSpaces(1);
			printer.printText(company.getMessage());
		}

		if(fontStyle.equals(FontStyle.Double_Height.name())){
			printer.printSpaces(1);
		}
		
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());					
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.printText("MOBILE NO : " + mobileNo);			
		}
		printer.printText("SIGN      : ");
		if(fontStyle.equals(FontStyle.Double_Height.name())){
			printer.printSpaces(1);
		}
		printer.printText("           THANK YOU");
		printer.printText("------------ ****** ------------");

		// Double_Height ends with 2 blank lines instead of 4, before printAll sends the last of
		// the queued text.
		printer.printSpaces(fontStyle.equals(FontStyle.Double_Height.name()) ? 2 : 4);
		
		printer.printAll();
	}
	
	/**
	 * Builds the receipt for the printer2 PrinterService using its alignment and style commands.
	 * The header is centred by the printer instead of padded with centerText, so the company
	 * values go out as they are. Style and alignment stay set until changed, so the order of calls
	 * decides the look of each line.
	 */
	private void printIspThermalReceipt(com.dravevo.isolutions.cablenotes.printer2.PrinterService printer, Company company, BillCollectorV8 billCollector) throws Exception{
		// Bold is set and replaced by regular at once, so the job starts from regular style,
		// centred.
		printer.setBoldStyle();
		printer.setRegularStyle();
		printer.centerAlign();
		printer.printLine("-------------------------------");

		String companyName = company.getName();
		String companyPlace = company.getPlace();
		String companyPhoneNo = (company.getMobileNo() != null && company.getMobileNo().trim().equals("") == false && company.getMobileNo().equals("0") == false) ? company.getMobileNo() : "";
		String companyMobileNo = "Phone No: " + companyPhoneNo;

		// Only the company name is double height; regular style comes back before the place line.
		printer.setDoubleHeight();
		printer.printLine(companyName);
		printer.setRegularStyle();
		printer.printLine(companyPlace);
		if(companyPhoneNo.equals("") == false){
			printer.printLine(companyMobileNo);			
		}
		printer.printLine("-------------------------------");	
		// Normal size is set before the date, which still prints centred.
		printer.setNormalSize();
		printer.printLine("     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"));
		// From here on lines are left-aligned, and the two id lines are bold.
		printer.leftAlign();
		printer.setBoldStyle();
		if(billCollector.isPrintCustomerId() == true){			
			printer.printLine("CUSTOMER ID     : " + receiptDetails.getCustomerId());	
		}
		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){
			printer.printLine("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
		}

		// Back to normal size for the set-top box, smart card, GSTIN, package and connection
		// lines.
		printer.setNormalSize();
		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.printLine("SET-TOP BOX/SMART CARD NO");
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printLine(settopboxNo);
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.printLine(smartCardNo);
		}
		
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printLine("GSTIN : " + receiptDetails.getGstin());
		}

		if(billCollector.isPrintPackageName() == true){
			printer.printLine("PACKAGE: " + receiptDetails.getPackageName());
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.printLine("NO OF CONNECTION: " + receiptDetails.getNoOfConn());	
		}
		
		// The blank line separates the number block from the name block.
		printer.newLine();
		
		if(billCollector.isPrintAddressMobileNo() == true){
			printer.printLine("NAME & ADDRESS");				
			// The name is bold in both branches, and normal size comes back right after it.
			printer.setBoldStyle();
			printer.printLine(receiptDetails.getName());
			printer.setNormalSize();
			printer.printLine(receiptDetails.getAddress());

			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.printLine("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		}else{
			printer.printLine("NAME");				
			printer.setBoldStyle();
			printer.printLine(receiptDetails.getName());
			printer.setNormalSize();
		}		

		// The bill period is bold and centred, then normal size and left alignment are restored
		// for the breakdown.
		printer.setBoldStyle();
		printer.centerAlign();
		printer.printLine("BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.setNormalSize();
		printer.leftAlign();
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printLine("CONNECTION TPYE  : " + receiptDetails.getConnectionType());	
			printer.printLine("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.printLine("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));	
			printer.printLine("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
		}

		// The GST heading has extra trailing spaces in this layout; the two tax lines each show
		// half of serviceTax.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printLine("GST@18%             ");
			printer.printLine("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.printLine("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printLine("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.printLine("                   ------------");
		}

		printer.printLine("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));		
		// Only the breakdown types get a closing rule here; other types get no blank line in this
		// layout.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printLine("                   ------------");
		}

		// The re-print heading is bold and centred; the receipt number, date and amount that
		// follow are bold but left-aligned.
		printer.setBoldStyle();
		printer.centerAlign();
		printer.printLine("RE-PRINT RECEIPT DETAILS");	
		printer.leftAlign();
		printer.printLine("RECEIPT NO    : " + receiptDetails.getReceiptNo());	
		printer.printLine("RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
		printer.printLine("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());

		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";

		// The amount in words and any cheque lines are at normal size.
		printer.setNormalSize();
		printer.printLine(amountByWordsText);
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.printLine("PAYMENT MODE: " + receiptDetails.getPaymentMode());
			printer.printLine("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));				
			printer.printLine("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());		
			printer.printLine("BANK NAME   : " + receiptDetails.getBankName());	
		}
		// The payment summary is bold and starts after a blank line; unlike the other thermal
		// layouts there is no rule between paid and balance.
		printer.setBoldStyle();
		printer.newLine();
		printer.printLine("TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
		printer.printLine("BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));	
		printer.printLine("                   ------------");

		// The company message is printed at normal size after a blank line, and only when it is
		// not blank.
		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.newLine();
			printer.setNormalSize();
			printer.printLine(company.getMessage());		
		}
		
		// The footer is at normal size whether or not a company message was printed.
		printer.setNormalSize();
		printer.newLine();
		printer.printLine("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());	
		String mobileNo = (receiptDetails.getMobileNo() != null && receiptDetails.getMobileNo().trim().equals("") == false && receiptDetails.getMobileNo().equals("0") == false) ? receiptDetails.getMobileNo() : "";
		if(mobileNo.equals("") == false){
			printer.printLine("MOBILE NO : " + mobileNo);		
		}
		printer.printLine("SIGN      : ");
		printer.printLine("           THANK YOU");		
		printer.printLine("------------ ****** -----------");
		// Four lines are fed after the closing rule, and pauseBriefly is the last call of the job.
		printer.feedLines(4);
		  
		printer.pauseBriefly();
	}

	/**
	 * Builds the receipt for the queued NGX printer: each line is an addText followed by
	 * sendLineFeed. Style commands are sent before the text they affect and hold until
	 * sendRegularStyle, so the double-height lines are the ones between a sendDoubleHeight and the
	 * next reset.
	 */
	private void printNgxThermalReceipt(QueuedPrinter printer, Company company, BillCollectorV8 billCollector) throws Exception{
		printer.sendCenterAlign();
		// Sent once before any text, with the same two arguments that the NGX new layout passes to
		// setAutoSwitchOffTime.
		printer.sendSettings(1440, true);
		// Centre alignment is sent before the settings, and left alignment right after; the header
		// is centred by padding to 31 columns instead.
		printer.sendLeftAlign();
		printer.sendRegularStyle();
		printer.addText("-------------------------------");
		printer.sendLineFeed();

		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String companyPhoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 31);

		// Only the company name is double height; regular style is restored before the place line.
		printer.sendDoubleHeight();
		printer.addText(companyName);	
		printer.sendLineFeed();	
		printer.sendRegularStyle();
		printer.addText(companyPlace);		
		printer.sendLineFeed();
		if(!companyPhoneNo.equals("")){
			printer.addText(companyMobileNo);	
			printer.sendLineFeed();
		}
		printer.addText("-------------------------------");
		printer.sendLineFeed();

		printer.addText("     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"));
		printer.sendLineFeed();

		if(billCollector.isPrintCustomerId() == true){			
			// Both id lines switch to double height, and it stays on until the sendRegularStyle
			// after the user-defined id block.
			printer.sendDoubleHeight();
			printer.addText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
			printer.sendLineFeed();			
		}

		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){			
			printer.sendDoubleHeight();
			printer.addText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());
			printer.sendLineFeed();
		}

		// Regular style is restored whether or not either id line was printed.
		printer.sendRegularStyle();
		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.addText("SET-TOP BOX/SMART CARD NO");
			printer.sendLineFeed();
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.addText(settopboxNo);
			printer.sendLineFeed();
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.addText(smartCardNo);
			printer.sendLineFeed();
		}
		
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.addText("GSTIN : " + receiptDetails.getGstin());
			printer.sendLineFeed();
		}

		if(billCollector.isPrintPackageName() == true){
			printer.addText("PACKAGE: " + receiptDetails.getPackageName());
			printer.sendLineFeed();
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.addText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
			printer.sendLineFeed();
		}

		// The blank line separates the number block from the name block.
		printer.sendLineFeed();

		if(billCollector.isPrintAddressMobileNo() == true){
			printer.addText("NAME & ADDRESS");	
			printer.sendLineFeed();
			// The name is double height and regular style returns before its line feed, so the
			// address prints regular.
			printer.sendDoubleHeight();		
			printer.addText(receiptDetails.getName());	
			printer.sendRegularStyle();
			printer.sendLineFeed();
			printer.addText(receiptDetails.getAddress());	
			printer.sendLineFeed();

			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.addText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
				printer.sendLineFeed();		
			}
		}else{
			printer.addText("NAME");	
			printer.sendLineFeed();
			// In the name-only branch double height is left on, and the bill period sets it again
			// before regular style returns after it.
			printer.sendDoubleHeight();		
			printer.addText(receiptDetails.getName());	
			printer.sendLineFeed();
		}

		printer.sendDoubleHeight();
		printer.addText("  BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]");
		printer.sendLineFeed();
		printer.sendRegularStyle();			

		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.addText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());	
			printer.sendLineFeed();
			printer.addText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.sendLineFeed();
			printer.addText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));	
			printer.sendLineFeed();
			printer.addText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));
			printer.sendLineFeed();
		}

		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.addText("GST@18%          ");
			printer.sendLineFeed();
			printer.addText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.sendLineFeed();
			printer.addText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
			printer.sendLineFeed();
		}	

		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.addText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));
			printer.sendLineFeed();
			printer.addText("                   ------------");
			printer.sendLineFeed();
		}

		printer.addText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));	
		printer.sendLineFeed();
		// The rule prints only for breakdown types, but the line feed after it always runs, so
		// other types get a blank line.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.addText("                   ------------");
		}	
		printer.sendLineFeed();
		printer.sendDoubleHeight();
		printer.addText("    RE-PRINT RECEIPT DETAILS");	
		printer.sendLineFeed();
		printer.sendRegularStyle();
		// The regular reset just before is undone at once, so the receipt number, date and amount
		// are double height.
		printer.sendDoubleHeight();
		printer.addText("RECEIPT NO    : " + receiptDetails.getReceiptNo());	
		printer.sendLineFeed();
		printer.addText("RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
		printer.sendLineFeed();
		printer.addText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
		printer.sendLineFeed();

		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";

		// Back to regular style for the amount in words and the cheque details.
		printer.sendRegularStyle();
		printer.addText(amountByWordsText);
		printer.sendLineFeed();
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.addText("PAYMENT MODE: " + receiptDetails.getPaymentMode());
			printer.sendLineFeed();
			printer.addText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));	
			printer.sendLineFeed();
			printer.addText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());	
			printer.sendLineFeed();
			printer.addText("BANK NAME   : " + receiptDetails.getBankName());	
			printer.sendLineFeed();
		}
		printer.sendLineFeed();
		printer.addText("TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
		printer.sendLineFeed();
		printer.addText("BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));	
		printer.sendLineFeed();
		printer.addText("                   ------------");
		printer.sendLineFeed();

		// The company message is regular style after a blank line, and only when it is not blank.
		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.sendLineFeed();
			printer.sendRegularStyle();

			printer.addText(company.getMessage());		
			printer.sendLineFeed();
		}

		// The footer is regular style whether or not a company message was printed.
		printer.sendRegularStyle();
		printer.sendLineFeed();
		printer.addText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());					
		printer.sendLineFeed();
		String mobileNo = (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) ? receiptDetails.getMobileNo() : "";
		if(!mobileNo.equals("")){
			printer.addText("MOBILE NO : " + mobileNo);		
			printer.sendLineFeed();
		}
		printer.addText("SIGN      : ");
		printer.sendLineFeed();
		printer.addText("           THANK YOU");		
		printer.sendLineFeed();
		printer.addText("------------ ****** -----------");
		printer.sendLineFeed();

		// Four lines are fed after the closing rule, then pauseBriefly is called last.
		printer.feedLines(4);
		printer.pauseBriefly();
	}
	
	/**
	 * Builds the receipt for the printer3 PrinterService that the locator returns for
	 * NGX_Thermal_New. Size and font are modes set before printText: setLargeSize and
	 * setNormalSize switch size, and each setBoldFont block is followed later by setFont. Each
	 * printText call emits one line.
	 */
	private void printNgxThermalNewReceipt(com.dravevo.isolutions.cablenotes.printer3.PrinterService printer, Company company, BillCollectorV8 billCollector) throws Exception{
		printer.disableAutoSwitchOff();
		// The same two values are passed to this setting as to sendSettings in the older NGX
		// layout.
		printer.setAutoSwitchOffTime(1440, true);
		// The header rules start bold and normal size; setFont after the second rule pairs with
		// this setBoldFont.
		printer.setBoldFont();
		printer.setNormalSize();
		printer.printText("-------------------------------");
		
		
		String companyName = FormatUtils.centerText(company.getName(), 31);
		String companyPlace = FormatUtils.centerText(company.getPlace(), 31);
		String companyPhoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String companyMobileNo = FormatUtils.centerText("Phone No: " + companyPhoneNo, 31);

		// Only the company name is large; normal size comes back for the place and phone lines.
		printer.setLargeSize();
		printer.printText(companyName);	
		printer.setNormalSize();
		printer.printText(companyPlace);
		if(!companyPhoneNo.equals("")){
			printer.printText(companyMobileNo);
		}
		printer.printText("-------------------------------");
		
		printer.setFont();
		printer.printText("     " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy HH:mm:ss"));
		
		if(billCollector.isPrintCustomerId() == true){
			// Both id lines set large size, and it stays on until the setNormalSize after the
			// user-defined id block.
			printer.setLargeSize();
			printer.printText("CUSTOMER ID     : " + receiptDetails.getCustomerId());
		}
		
		if(FormatUtils.isNotBlank(receiptDetails.getUserDefinedId()) == true){	
			printer.setLargeSize();
			printer.printText("USER DEFINED ID : " + receiptDetails.getUserDefinedId());		
		}
		
		// Normal size is restored whether or not either id line was printed.
		printer.setNormalSize();
		if((billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true)
				|| (billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true)){
			printer.printText("SET-TOP BOX/SMART CARD NO");
		}

		if(billCollector.isPrintSettopboxNo() == true && FormatUtils.isNotBlank(receiptDetails.getSetTopBoxNo()) == true){
			String settopboxNo = receiptDetails.getSetTopBoxNo() != null ? receiptDetails.getSetTopBoxNo() : " ";
			printer.printText(settopboxNo);
		}

		if(billCollector.isPrintSmartCardNo() == true && FormatUtils.isNotBlank(receiptDetails.getSmartCardNo()) == true){
			String smartCardNo = receiptDetails.getSmartCardNo() != null ? receiptDetails.getSmartCardNo() : " ";
			printer.printText(smartCardNo);
		}
		if(receiptDetails.getGstin() != null && receiptDetails.getGstin().trim().isEmpty() == false){
			printer.printText("GSTIN : " + receiptDetails.getGstin());
		}

		if(billCollector.isPrintPackageName() == true){
			printer.printText("PACKAGE: " + receiptDetails.getPackageName());
		}

		if(billCollector.isPrintNoOfConnections() == true && receiptDetails.getNoOfConn() > 0){
			printer.printText("NO OF CONNECTION: " + receiptDetails.getNoOfConn());
		}
		
		// The blank line separates the number block from the name block.
		printer.printSpace();
		
		if(billCollector.isPrintAddressMobileNo() == true){
			printer.printText("NAME & ADDRESS");		
			// The name is large and normal size returns before the address.
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
			printer.setNormalSize();		
			printer.printText(receiptDetails.getAddress());
			
			if(FormatUtils.isNotBlank(receiptDetails.getCustomerMobileNo()) == true && receiptDetails.getCustomerMobileNo().trim().length() == 10){
				printer.printText("MOBILE NO: " + receiptDetails.getCustomerMobileNo());
			}
		}else{
			printer.printText("NAME");
			// In the name-only branch large size stays on, and the bill period below sets it
			// again.
			printer.setLargeSize();
			printer.printText(receiptDetails.getName());
		}
		
		// The bill period is bold and large, then setFont and setNormalSize restore the style for
		// the breakdown.
		printer.setBoldFont();
		printer.setLargeSize();
		String billPeriod = "  BILL [" + FormatUtils.formatDate(new Date(receiptDetails.getFromBillingDate()), "dd-MMM-yy") + " TO " + FormatUtils.formatDate(new Date(receiptDetails.getToBillingDate()), "dd-MMM-yy") + "]";
		printer.printText(billPeriod);
		printer.setFont();
		printer.setNormalSize();
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("CONNECTION TPYE  : " + receiptDetails.getConnectionType());	
			printer.printText("BILLING CYCLE    : " + receiptDetails.getBillingCycle());
			printer.printText("PREV MONTH BAL   : Rs " + FormatUtils.formatWidePrice(receiptDetails.getOb()));	
			printer.printText("SUBSCRIPTION CHRG: Rs " + FormatUtils.formatWidePrice(receiptDetails.getFc()));						
		}
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name())){
			printer.printText("GST@18%             ");
			printer.printText("  - CGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));
			printer.printText("  - SGST@9%      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getServiceTax() / 2.0));	
		}		
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){
			printer.printText("ADJUSTMENTS      : Rs " + FormatUtils.formatWidePrice(receiptDetails.getAdjustments()));				
			printer.printText("                   ------------");		
		}
		printer.printText("TOTAL DUE        : Rs " + FormatUtils.formatWidePrice(receiptDetails.getTotalDue()));		
		// Only the breakdown types close with a rule, and no blank line is added for the others.
		if(billCollector.getBillingDetailsType().equals(DisplayMode.Advanced.name()) || billCollector.getBillingDetailsType().equals(DisplayMode.Normal.name())){			
			printer.printText("                   ------------");		
		}
		
		// The re-print heading is bold and large; setFont then ends the bold part.
		printer.setBoldFont();
		printer.setLargeSize();
		printer.printText("    RE-PRINT RECEIPT DETAILS");
		printer.setFont();
		printer.setNormalSize();
		// setNormalSize is undone at once here, so the receipt number, date and amount print
		// large.
		printer.setLargeSize();
		printer.printText("RECEIPT NO    : " + receiptDetails.getReceiptNo());	
		printer.printText("RECEIPT DATE  : " + FormatUtils.formatDate(new Date(receiptDetails.getReceiptDate()), "dd-MMM-yyyy"));
		printer.printText("RECEIPT AMOUNT: Rs " + receiptDetails.getReceiptAmount());
		AmountByWord amountByWord = new AmountByWord();
		amountByWord.setLanguage("en");
		amountByWord.setCurrency("en");
		String amountByWordsText = "(Rs " + amountByWord.getAmountByWord(receiptDetails.getReceiptAmount()) + " only)";
		// The amount in words, cheque details and payment summary are all normal size.
		printer.setNormalSize();
		printer.printText(amountByWordsText);		
		if(receiptDetails.getPaymentMode().equalsIgnoreCase("Cash") == false){
			printer.printText("PAYMENT MODE: " + receiptDetails.getPaymentMode());			
			printer.printText("CHEQUE DATE : " + FormatUtils.formatDate(new Date(receiptDetails.getChequeOrDdOrMoDate()), "dd-MMM-yyyy"));				
			printer.printText("CHEQUE NO   : " + receiptDetails.getChequeOrDdOrMoNo());				
			printer.printText("BANK NAME   : " + receiptDetails.getBankName());			
		}
		printer.printSpace();
		printer.printText("TOTAL PAYMENT     : Rs " + FormatUtils.formatWidePrice(receiptDetails.getPaidAmount()));
		printer.printText("BALANCE           : Rs " + FormatUtils.formatWidePrice(receiptDetails.getCb()));
		printer.printText("                   ------------");
		
		// The company message is normal size after a blank line, and only when it is not blank.
		if(FormatUtils.isNotBlank(company.getMessage()) == true) {
			printer.printSpace();
			printer.setNormalSize();
			printer.printText(company.getMessage());	
		}
		
		// The footer is normal size whether or not a company message was printed.
		printer.setNormalSize();
		printer.printSpace();
		
		printer.printText("COLLECTOR : " + receiptDetails.getMrCode() + "-" + receiptDetails.getIssuedBy());
		
		String mobileNo = (receiptDetails.getMobileNo() != null && !receiptDetails.getMobileNo().trim().equals("") && !receiptDetails.getMobileNo().equals("0")) ? receiptDetails.getMobileNo() : "";
		
		if(!mobileNo.equals("")){					
			printer.printText("MOBILE NO : " + mobileNo);
		}
		
		printer.printText("SIGN      : ");		
		
		printer.printText("           THANK YOU");
		printer.printText("------------ ****** -----------");
		
		// Four blank lines follow the closing rule, then pauseTwoSeconds is the last call of the
		// job.
		printer.printSpaces(4);
		printer.pauseTwoSeconds();
	}
}
