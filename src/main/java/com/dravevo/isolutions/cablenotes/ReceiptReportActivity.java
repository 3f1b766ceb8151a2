/*
 * Shows the day's receipt summary for this device and prints it on a paired Bluetooth printer.
 * onCreate and the date picker start LoadReceiptTask. Its background step fetches a
 * ReceiptListWrapper from ReceiptRemoteService for collectionDate and reads the unsynced totals
 * from ReceiptDao, and its UI-thread step fills the table and total views. The print button calls
 * printReceipt, which reads the stored printer address and runs PrintReceiptTask. That task picks
 * one layout method from the bill collector's printer type. Every layout reads the shared
 * collectionDate and receiptListWrapper fields, so a list has to be loaded before printing.
 * Refresh and print are disabled while a task runs, and only the task callbacks turn them back on.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.database.ReceiptDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptListWrapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The inner task classes read and write this activity's fields directly. Both tasks share
 * progressDialog and the two buttons, so their callbacks must run on the UI thread, which
 * AsyncTask guarantees for onPreExecute and onPostExecute.
 */
public class ReceiptReportActivity extends BaseActivity
{

	/**
	 * Builds the picked day on a Calendar that still carries the current time of day, stores it in
	 * selectedDate, and starts a fresh load. The report date itself changes only when that load's
	 * onPreExecute copies selectedDate into collectionDate.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth)
		{
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			// DatePicker passes a zero-based month, the same convention as Calendar.MONTH, so
			// monthOfYear goes in unchanged.
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			selectedDate = c.getTime();
			dateButton.setText(FormatUtils.formatDate(selectedDate, "dd-MMM-yyyy"));
			new LoadReceiptTask().execute(new Void[0]);
		}
	};

	/**
	 * collectionDate is the date the loaded list belongs to and the date printed on every layout.
	 * selectedDate is what the picker last chose. Both start as the same instant, and every load
	 * copies selectedDate into collectionDate before it starts fetching.
	 */
	private Date collectionDate;
	private Date selectedDate;

	private Button dateButton;
	private TextView balanceAmountView;
	private TextView totalAmountView;
	private TextView totalCountView;
	private TextView offlineAmountView;
	private TextView offlineCountView;
	private TableLayout receiptListLayout;
	private Button refreshButton;
	private Button printButton;

	/**
	 * One dialog is shared by both tasks. It has to exist before the first LoadReceiptTask starts,
	 * because that task's onPreExecute shows it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written on the background thread by loadReceipts and read by every print layout. The layouts
	 * walk its parallel lists by the size of the customer id list, so the id, user id, amount,
	 * balance and name lists must be at least that long.
	 */
	private ReceiptListWrapper receiptListWrapper;

	/**
	 * Starts ReportActivity without calling super, so pressing back never finishes this activity.
	 * It stays on the task stack beneath the report screen.
	 */
	@Override
	public void onBackPressed()
	{
		Intent reports = new Intent(getApplicationContext(), ReportActivity.class);
		startActivity(reports);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_list);
		progressDialog = new ProgressDialog(this);
		// Both dates start as the same instant, so the first load fetches today's receipts.
		selectedDate = new Date();
		collectionDate = selectedDate;

		dateButton = (Button) findViewById(R.id.reportDateButton);
		// The label shows today's date, which matches the initial selectedDate.
		dateButton.setText(FormatUtils.formatDate(new Date(), "dd-MMM-yyyy"));
		dateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(selectedDate);
				// The picker opens on the currently selected day rather than always on today.
				DatePickerDialog datePickerDialog = new DatePickerDialog(ReceiptReportActivity.this, dateSetListener,
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
		balanceAmountView = (TextView) findViewById(R.id.balanceAmountTextView);
		totalAmountView = (TextView) findViewById(R.id.totalAmount);
		totalCountView = (TextView) findViewById(R.id.totalCount);
		offlineAmountView = (TextView) findViewById(R.id.totalOfflineAmountTextView);
		offlineCountView = (TextView) findViewById(R.id.totalOfflineCountTextView);
		receiptListLayout = (TableLayout) findViewById(R.id.receiptListLayout);

		refreshButton = (Button) findViewById(R.id.refreshButton);
		printButton = (Button) findViewById(R.id.printButton);

		// AsyncTask.execute runs onPreExecute synchronously on this thread, and onPreExecute
		// touches refreshButton, printButton and progressDialog, so all three must be assigned
		// above this line. The Void[] array becomes the whole params array, which doInBackground
		// casts back to Void[].
		new LoadReceiptTask().execute(new Void[0]);
		printButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both buttons stay disabled until a print task reports back, or until printReceipt
				// finds no paired printer.
				refreshButton.setEnabled(false);
				printButton.setEnabled(false);
				printReceipt();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// onPreExecute disables these again. When the load finishes, showReceipts always
				// re-enables refresh, but it enables print only when a row list was shown.
				refreshButton.setEnabled(false);
				printButton.setEnabled(false);
				new LoadReceiptTask().execute(new Void[0]);
			}
		});
	}

	private void printReceipt()
	{
		try
		{
			// The device settings file lives in the app's private files directory, and
			// DeviceProperties is given that absolute path.
			ContextWrapper cw = new ContextWrapper(getBaseContext());
			String path = cw.getFilesDir().getAbsolutePath();
			DeviceProperties deviceProperties = new DeviceProperties(path);
			// The Cash-Device property holds the Bluetooth hardware address of the paired printer.
			// If it is null or empty, no printer has been paired, and the else branch sends the
			// user to DeviceActivity.
			String deviceAddress = deviceProperties.getProperty("Cash-Device");
			if (deviceAddress != null && !deviceAddress.equals(""))
			{
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!bluetoothAdapter.isEnabled())
					bluetoothAdapter.enable();
				// getRemoteDevice builds a device object from the stored address string. An
				// address that is not in the platform's format makes it throw
				// IllegalArgumentException, which falls into the catch below.
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
				// The device is wrapped in a BluetoothDevice[] because doInBackground casts its
				// params to that array type and printReport uses only element 0.
				new PrintReceiptTask().execute(new BluetoothDevice[]{device});
			}
			else
			{
				Log.d("print", "deviceAddress==null path=" + path);
				// No task will run on this path to re-enable the buttons, so they are turned back
				// on here. The MESSAGE extra carries the reason to DeviceActivity.
				Intent intent = new Intent(this.getApplicationContext(), DeviceActivity.class);
				intent.putExtra("MESSAGE", "Cash device is not paired");
				refreshButton.setEnabled(true);
				printButton.setEnabled(true);
				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the report for the Analogic printer and runs on PrintReceiptTask's background thread.
	 * The layout is 31 characters wide: the dashed rules, the centred header strings and each
	 * receipt row all use that width. Text is gathered through the printer calls and sent by
	 * printAll during the loop and by printAllDefault at the end.
	 */
	public void printAnalogicReceipt(BluetoothPrinter2 printer, Company company) throws Exception
	{
		printer.printCommand(PrintCommand.CPL32);
		//HEADER ###########################################################################################################
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		String title = FormatUtils.centerText(company.getName(), 31);
		String place = FormatUtils.centerText(company.getPlace(), 31);
		// A null, blank or "0" mobile number becomes an empty string, and the contact line is then
		// left out.
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = FormatUtils.centerText("Phone No: " + phoneNo, 31);
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, title, PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, place, false);
		if (!phoneNo.equals(""))
		{
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, contactNo, false);
		}
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);

		//BODY ############################################################################################################
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "    RECEIPT SUMMARY REPORT", PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTION DATE : " + FormatUtils.formatDate(collectionDate), false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "|CUST ID| USER ID|  AMT | BAL |", false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);

		// Each receipt prints two lines: the id/amount row and the upper-cased name centred in 31
		// columns. The row widths 6, 8, 5 and 5 plus seven separator characters add up to 31, the
		// same as the dashed rule.
		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			// Amount list elements are read through longValue, so any fraction is dropped before
			// formatting.
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			// The balance column is filled only for a positive balance. With zero or a negative
			// balance, the single space is right-aligned to 5, which gives five blanks.
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			balance = FormatUtils.alignRight(balance, 5);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, row, false);
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.printTextTruncated(PrintCommand.NORMAL_FONT, name, false);
			// Flushes at i = 30, 60 and so on, so the first chunk holds 31 receipts (62 lines) and
			// each later chunk holds 30. CPL32 is sent again after each flush so the next chunk
			// starts with the same line-width command as the first.
			if (i > 0 && i % 30 == 0)
			{
				printer.printAll(8000L);
				printer.printCommand(PrintCommand.CPL32);
			}
		}
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		// The count line is 20 label characters, the count right-aligned to 10, and a closing bar,
		// which is 31 in all.
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "-------------------------------", false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName(), true);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SIGN      : ", false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
		printer.printTextTruncated(PrintCommand.NORMAL_FONT, "------------ ****** -----------", false);
		printer.printSpaces(PrintCommand.NORMAL_FONT, 4);
		// Sends whatever is still buffered after the last periodic flush, including the footer.
		printer.printAllDefault();
	}


	/**
	 * The SpoolPrinter layout needs an explicit addNewLine() after every addText() call.
	 */
	public void printCoinelReceipt(SpoolPrinter printer, Company company) throws IOException
	{
		// Initialisation, tab stop and normal size are sent before any text, so the first rule
		// prints in normal size.
		printer.sendInitCommand();
		printer.addTabStop();
		printer.addNormalSize();
		//HEADER
		printer.addText("-------------------------------");
		printer.addNewLine();
		String title = FormatUtils.centerText(company.getName(), 31);
		String place = FormatUtils.centerText(company.getPlace(), 31);
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = FormatUtils.centerText("Phone No: " + phoneNo, 31);
		printer.addDoubleSize();
		printer.addText(title);
		printer.addNewLine();
		printer.addNormalSize();
		printer.addText(place);
		printer.addNewLine();
		if (!phoneNo.equals(""))
		{
			printer.addText(contactNo);
			printer.addNewLine();
		}
		printer.addText("-------------------------------");
		printer.addNewLine();

		//BODY ############################################################################################################
		printer.addDoubleSize();
		printer.addText("    RECEIPT SUMMARY REPORT");
		printer.addNewLine();
		printer.addNormalSize();
		printer.addNewLine();
		printer.addText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.addNewLine();
		printer.addNewLine();
		printer.addText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
		printer.addNewLine();
		printer.addNewLine();
		printer.addText("-------------------------------");
		printer.addNewLine();
		printer.addText("|CUST ID| USER ID|  AMT | BAL |");
		printer.addNewLine();
		printer.addText("-------------------------------");
		printer.addNewLine();
		// The header is flushed with a 2000 ms argument before any receipt rows are added.
		printer.printAll(2000L);

		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			balance = FormatUtils.alignRight(balance, 5);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.addText(row);
			printer.addNewLine();
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.addText(name);
			printer.addNewLine();
			// Flushes at i = 25, 50 and so on, so the first chunk holds 26 receipts and each later
			// chunk holds 25.
			if (i > 0 && i % 25 == 0)
			{
				printer.printAll(3500L);
			}
		}
		// Sends the rows still buffered since the last periodic flush before the totals block is
		// added.
		printer.printAll(3000L);
		printer.addText("-------------------------------");
		printer.addNewLine();
		printer.addText("| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		printer.addNewLine();
		printer.addText("| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.addNewLine();
		printer.addText("| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|");
		printer.addNewLine();
		printer.addText("-------------------------------");
		printer.addNewLine();
		printer.addNewLine();
		printer.addText("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.addNewLine();
		printer.addText("SIGN      : ");
		printer.addNewLine();
		printer.addNewLine();
		printer.addText("------------ ****** -----------");
		printer.addNewLine();
		printer.addNewLines(4);
		// The totals and footer go out in this final call.
		printer.printAllDefault();
	}

	/**
	 * Fonts here are chosen per line through PrintCode values rather than by switching the
	 * printer state.
	 */
	public void printSoftlandNewReceipt(PrinterService printer, Company company) throws Exception
	{
		//HEADER ###########################################################################################################
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		// The header strings are padded to the same 31-character width as the dashed rule.
		String title = FormatUtils.centerText(company.getName(), 31);
		String place = FormatUtils.centerText(company.getPlace(), 31);
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = FormatUtils.centerText("Phone No: " + phoneNo, 31);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, title, false);
		printer.printTextLine(PrintCode.NORMAL_FONT, place, false);
		if (!phoneNo.equals(""))
		{
			printer.printTextLine(PrintCode.NORMAL_FONT, contactNo, false);
		}
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);

		//BODY ############################################################################################################
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "    RECEIPT SUMMARY REPORT", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTION DATE : " + FormatUtils.formatDate(collectionDate), false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "|CUST ID| USER ID|  AMT | BAL |", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);

		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			balance = FormatUtils.alignRight(balance, 5);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.printTextLine(PrintCode.NORMAL_FONT, row, false);
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.printTextLine(PrintCode.NORMAL_FONT, name, false);
			// No line-width or font command has to be re-sent after this flush, because each
			// printTextLine call names its own font.
			if (i > 0 && i % 30 == 0)
			{
				printer.printAll(8000L);
			}
		}
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		// The three totals lines use the double-height font, and the rules around them stay
		// normal.
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|", false);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|", false);
		printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|", false);
		printer.printTextLine(PrintCode.NORMAL_FONT, "-------------------------------", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName(), true);
		printer.printTextLine(PrintCode.NORMAL_FONT, "SIGN      : ", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 1);
		printer.printTextLine(PrintCode.NORMAL_FONT, "------------ ****** -----------", false);
		printer.printSpaces(PrintCode.NORMAL_FONT, 4);
		printer.printAllDefault();
	}

	/**
	 * Builds a 32-column version of the report through ModelPrinterService, where the font is
	 * printer state changed by setNormalFont and setDoubleFont. Every font switch after the first
	 * is preceded by printAll, so each buffered block goes out under the font it was written for.
	 */
	public void printSoftlandOldReceipt(ModelPrinterService printer, Company company) throws Exception
	{
		printer.setNormalFont();
		printer.printText("--------------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 32);
		String place = FormatUtils.centerText(company.getPlace(), 32);

		// The same phone rule as the other layouts: null, blank or "0" leaves out the contact
		// line.
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNumber = FormatUtils.centerText("Phone No: " + phoneNo, 32);

		printer.printAll();
		printer.setDoubleFont();
		printer.printText(companyName);
		printer.printAll();
		printer.setNormalFont();
		printer.printText(place);
		if (!phoneNo.equals(""))
		{
			printer.printText(contactNumber);
		}
		printer.printText("--------------------------------");
		printer.printAll();

		//BODY #############################################################
		printer.setDoubleFont();
		printer.printText("    RECEIPT SUMMARY REPORT");
		printer.printAll();
		printer.setNormalFont();
		printer.printSpaces(1);
		printer.printText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.printSpaces(1);
		printer.printText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
		printer.printSpaces(1);
		printer.printText("--------------------------------");
		// The header is 32 characters because the amount column here is one space wider than in
		// the 31-column layouts.
		printer.printText("|CUST ID| USER ID|  AMT  | BAL |");
		printer.printText("--------------------------------");

		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			// The widths 6, 8, 5 and 5 plus eight separator characters (the extra one is the space
			// before the balance bar) add up to 32, matching the header and the rule.
			String customerRow = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + " |" + FormatUtils.alignRight(balance, 5) + "|";
			printer.printText(customerRow);
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.printText(name);
			// Flushes at i = 30, 60 and so on, the same chunking as the Analogic layout, but
			// printAll takes no delay argument here.
			if (i > 0 && i % 30 == 0)
			{
				printer.printAll();
			}
		}
		printer.printText("--------------------------------");
		// The rows are flushed before the switch to double font, so none of them print double
		// size.
		printer.printAll();
		printer.setDoubleFont();
		printer.printText("| TOTAL AMOUNT      | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		// A label of 21 characters, the count right-aligned to 10, and a closing bar make 32.
		printer.printText("| TOTAL COUNT       |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.printText("| BALANCE AMOUNT    | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|");
		printer.printAll();
		printer.setNormalFont();
		printer.printText("--------------------------------");
		printer.printSpaces(1);
		printer.printText("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.printText("SIGN      : ");
		printer.printSpaces(1);
		printer.printText("------------ ****** ------------");
		printer.printSpaces(4);
		printer.printAll();
	}

	/**
	 * Builds the 31-column report through QueuedPrinter. Settings and alignment are sent first,
	 * and then each line is an addText followed by sendLineFeed. Unlike the other buffered
	 * layouts, there is no periodic flush inside the loop. The method ends with feedLines and
	 * pauseBriefly rather than a print-all call.
	 */
	public void printNgxReceipt(final QueuedPrinter printer, final Company company) throws IOException
	{
		printer.sendCenterAlign();
		printer.sendSettings(1440, true);
		printer.sendLeftAlign();
		printer.sendRegularStyle();
		//HEADER
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		String title = FormatUtils.centerText(company.getName(), 31);
		String place = FormatUtils.centerText(company.getPlace(), 31);
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = FormatUtils.centerText("Phone No: " + phoneNo, 31);
		// Double height is switched on only for the company name, and sendRegularStyle restores
		// the normal style for the place line.
		printer.sendDoubleHeight();
		printer.addText(title);
		printer.sendLineFeed();
		printer.sendRegularStyle();
		printer.addText(place);
		printer.sendLineFeed();
		if (!phoneNo.equals(""))
		{
			printer.addText(contactNo);
			printer.sendLineFeed();
		}
		printer.addText("-------------------------------");
		printer.sendLineFeed();

		//BODY ############################################################################################################
		printer.sendDoubleHeight();
		printer.addText("    RECEIPT SUMMARY REPORT");
		printer.sendLineFeed();
		printer.sendRegularStyle();
		printer.sendLineFeed();
		printer.addText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.sendLineFeed();
		printer.sendLineFeed();
		printer.addText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
		printer.sendLineFeed();
		printer.sendLineFeed();
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		printer.addText("|CUST ID| USER ID|  AMT | BAL |");
		printer.sendLineFeed();
		printer.addText("-------------------------------");
		printer.sendLineFeed();

		// Every receipt row and name line is queued with no intermediate flush or pause, however
		// many receipts there are.
		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			balance = FormatUtils.alignRight(balance, 5);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.addText(row);
			printer.sendLineFeed();
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.addText(name);
			printer.sendLineFeed();
		}
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		printer.addText("| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		printer.sendLineFeed();
		printer.addText("| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.sendLineFeed();
		printer.addText("| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|");
		printer.sendLineFeed();
		printer.addText("-------------------------------");
		printer.sendLineFeed();
		printer.sendLineFeed();
		printer.addText("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.sendLineFeed();
		printer.addText("SIGN      : ");
		printer.sendLineFeed();
		printer.sendLineFeed();
		printer.addText("------------ ****** -----------");
		printer.sendLineFeed();
		printer.feedLines(4);
		printer.pauseBriefly();
	}

	/**
	 * This layout prints the same 31-column content as printNgxReceipt but uses printText().
	 */
	public void printNgxNewReceipt(final com.dravevo.isolutions.cablenotes.printer3.PrinterService printer, final Company company)
	{
		// This parameter is the printer3 PrinterService, which is a different type from the
		// imported printer4 PrinterService used by printSoftlandNewReceipt. The switch-off and
		// font settings are sent before any text.
		printer.disableAutoSwitchOff();
		printer.setAutoSwitchOffTime(1440, true);
		printer.setBoldFont();
		printer.setNormalSize();
		//HEADER #################
		printer.printText("-------------------------------");
		String title = FormatUtils.centerText(company.getName(), 31);
		String place = FormatUtils.centerText(company.getPlace(), 31);
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = FormatUtils.centerText("Phone No: " + phoneNo, 31);
		printer.setLargeSize();
		printer.printText(title);
		printer.setNormalSize();
		printer.printText(place);
		if (!phoneNo.equals(""))
		{
			printer.printText(contactNo);
		}
		printer.printText("-------------------------------");

		//BODY ###################
		printer.setLargeSize();
		printer.printText("    RECEIPT SUMMARY REPORT");
		// A two-second pause follows the title block before the body lines are sent.
		printer.pauseTwoSeconds();
		printer.setNormalSize();
		printer.printText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.printSpace();
		printer.printText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
		printer.printSpace();
		printer.printText("-------------------------------");
		printer.printText("|CUST ID| USER ID|  AMT | BAL |");
		printer.printText("-------------------------------");

		// Rows go out one printText call per line, with no chunking pause inside the loop, unlike
		// the ISP and Coinel layouts.
		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 6);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 8);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 5);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 5);
			}
			balance = FormatUtils.alignRight(balance, 5);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.printText(row);
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.printText(name);
		}
		printer.printText("-------------------------------");
		printer.printText("| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		printer.printText("| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.printText("| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|");
		printer.printText("-------------------------------");

		//FOOTER
		printer.printSpace();
		printer.printText("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.printText("SIGN      : ");
		printer.printSpace();
		printer.printText("------------ ****** -----------");
		printer.printSpaces(4);
		// The method ends with a pause rather than a flush call.
		printer.pauseTwoSeconds();
	}

	/**
	 * Builds the report through the printer2 PrinterService. The header strings are not padded
	 * with centerText, because centerAlign is in effect until leftAlign is called before the
	 * collection date line. Pauses are placed around and inside the row loop instead of flush
	 * calls.
	 */
	public void printIspThermalReceipt(final com.dravevo.isolutions.cablenotes.printer2.PrinterService printer, final Company company)
	{
		// Bold is set and then immediately replaced by the regular style before any text is
		// printed.
		printer.setBoldStyle();
		printer.setRegularStyle();
		printer.centerAlign();

		printer.printLine("-------------------------------");
		String title = company.getName();
		String place = company.getPlace();
		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNo = "Phone No: " + phoneNo;
		printer.setDoubleHeight();
		printer.printLine(title);
		printer.setRegularStyle();
		printer.printLine(place);
		if (!phoneNo.equals(""))
		{
			printer.printLine(contactNo);
		}
		printer.printLine("-------------------------------");
		printer.printLine("RECEIPT SUMMARY REPORT");
		printer.setNormalSize();
		printer.printLine("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.newLine();
		printer.leftAlign();
		printer.printLine("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
		printer.newLine();
		printer.setBoldStyle();
		printer.printLine("-------------------------------");
		printer.printLine("|CUST ID| USER ID|  AMT | BAL |");
		printer.printLine("-------------------------------");
		printer.setNormalSize();

		// One-second pauses surround the row loop.
		printer.pause(1000L);
		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			// The column widths here are 7, 9, 6 and 6, which with seven separator characters make
			// a 35-character row, while the header and rules stay at 31.
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 7);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 9);
			String receiptAmount = FormatUtils.formatNumber(receiptListWrapper.getReceiptAmountList().get(i).longValue(), 6);
			long balanceAmount = receiptListWrapper.getBalanceList().get(i);
			String balance = " ";
			if (balanceAmount > 0)
			{
				balance = FormatUtils.formatNumber(balanceAmount, 6);
			}
			balance = FormatUtils.alignRight(balance, 6);
			String row = "|" + customerId + " |" + userDefinedId + "| " + receiptAmount + "|" + balance + "|";
			printer.printLine(row);
			String name = FormatUtils.centerText(receiptListWrapper.getNameList().get(i).toUpperCase(), 31);
			printer.printLine(name);
			// Pauses 3500 ms at i = 18, 36 and so on, so the first run holds 19 receipts and each
			// later run holds 18.
			if (i > 0 && i % 18 == 0)
			{
				printer.pause(3500L);
			}
		}
		printer.pause(1000L);
		printer.setBoldStyle();
		printer.printLine("-------------------------------");
		printer.printLine("| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		printer.printLine("| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.printLine("| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalBalanceAmount()) + "|");
		printer.printLine("-------------------------------");
		printer.setNormalSize();
		printer.newLine();
		printer.printLine("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.printLine("SIGN      : ");
		printer.newLine();
		printer.printLine("------------ ****** -----------");
		printer.feedLines(4);
		printer.pauseBriefly();
	}

	/**
	 * Builds a 24-column report with no double-size text, no balance column and no balance total.
	 * PrintReceiptTask uses it for every printer type not matched by a named branch.
	 */
	public void printCompactReceipt(ModelPrinterService printer, Company company) throws Exception
	{
		printer.setNormalFont();
		printer.printText("------------------------");
		String companyName = FormatUtils.centerText(company.getName(), 24);
		String place = FormatUtils.centerText(company.getPlace(), 24);

		String phoneNo = (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) ? company.getMobileNo() : "";
		String contactNumber = FormatUtils.centerText("Phone No: " + phoneNo, 24);

		printer.printText(companyName);
		printer.printText(place);

		if (!phoneNo.equals(""))
		{
			printer.printText(contactNumber);
		}
		printer.printText("------------------------");

		//BODY #############################################################

		printer.printText(" RECEIPT SUMMARY REPORT");
		printer.printSpaces(1);
		printer.printText(" " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
		printer.printSpaces(1);
		printer.printText("COLL. DATE  : " + FormatUtils.formatDate(collectionDate));
		printer.printSpaces(1);
		printer.printText("------------------------");
		printer.printText("|CUST ID|USER ID|  AMT |");
		printer.printText("------------------------");

		for (int i = 0; i < receiptListWrapper.getCustomerIdList().size(); i++)
		{
			// Both id columns are centred to 7 here, and the amount comes from formatIntegerWidth5
			// instead of formatNumber.
			String customerId = FormatUtils.centerText("" + String.valueOf(receiptListWrapper.getCustomerIdList().get(i)), 7);
			String userDefinedId = receiptListWrapper.getUserDefinedIdList().get(i);
			if (userDefinedId == null)
			{
				userDefinedId = "";
			}
			userDefinedId = FormatUtils.centerText(userDefinedId, 7);
			String receiptAmount = FormatUtils.formatIntegerWidth5(receiptListWrapper.getReceiptAmountList().get(i).longValue());
			String row = "|" + customerId + "|" + userDefinedId + "|" + receiptAmount + "|";
			printer.printText(row);
		}
		printer.printText("------------------------");
		// The compact totals block has only amount and count; the balance total shown in the other
		// layouts is not printed.
		printer.printText("|TOTAL AMOUNT|Rs" + FormatUtils.formatIntegerWidth7(receiptListWrapper.getTotalAmount()) + "|");
		printer.printText("|TOTAL COUNT |" + FormatUtils.alignRight("" + receiptListWrapper.getTotalCount(), 10) + "|");
		printer.printText("------------------------");
		printer.printSpaces(1);
		printer.printText("COLLECTOR : " + receiptListWrapper.getBcCode() + "-" + receiptListWrapper.getBcName());
		printer.printText("SIGN      : ");
		printer.printSpaces(1);
		printer.printText("-------- ****** --------");
		printer.printSpaces(4);
		// The compact and Softland-old layouts end with printAll().
		printer.printAll();
	}

	/**
	 * A raw AsyncTask that loads the report in doInBackground and renders it in onPostExecute. Its
	 * fields carry results from the background step to the UI step of the same run, so each
	 * execution needs a new instance, which every caller creates.
	 */
	private class LoadReceiptTask extends AsyncTask
	{
		/**
		 * Set only when loading throws. showReceipts shows it when the result is null.
		 */
		private String errorMessage;
		/**
		 * Totals of locally stored receipts that have not been synced yet, read from ReceiptDao on
		 * every successful load.
		 */
		private long unsyncedTotal;
		private long unsyncedCount;

		protected ReceiptListWrapper loadReceipts(Void... voids)
		{
			ReceiptRemoteService receiptRemoteService = new ReceiptRemoteService(ReceiptReportActivity.this);
			ReceiptListWrapper result = null;
			try
			{
				// The date is sent as two-digit day, two-digit month and four-digit year with no
				// separators. The field is assigned before the DAO reads, so it already holds the
				// new list even if those reads then throw.
				receiptListWrapper = receiptRemoteService.buildReceiptListWrapper(DeviceHelper.getDeviceId(), FormatUtils.formatDate(collectionDate, "ddMMyyyy"));
				ReceiptDao receiptDao = new ReceiptDao(ReceiptReportActivity.this);
				unsyncedTotal = receiptDao.getUnsyncedTotalAmount();
				unsyncedCount = receiptDao.getUnsyncedCount();
				// result becomes non-null only when the remote fetch and both local reads all
				// succeed.
				result = receiptListWrapper;
			}
			catch (Exception e)
			{
				errorMessage = e.getMessage();
			}
			return result;
		}

		protected void showReceipts(ReceiptListWrapper receiptListWrapper)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			if (receiptListWrapper != null)
			{
				// Without a network the wrapper is still rendered, and the message tells the user
				// it holds only unsynced data.
				if (!DeviceHelper.isNetworkAvailable())
				{
					DeviceHelper.showMessage(ReceiptReportActivity.this, "Displaying only not synced data, because there is no internet. Please turn on internet and check this report again to view complete data");
				}
				List balanceList = receiptListWrapper.getBalanceList();
				List receiptAmountList = receiptListWrapper.getReceiptAmountList();
				List<String> userDefinedIdList = receiptListWrapper.getUserDefinedIdList();
				List<String> nameList = receiptListWrapper.getNameList();
				List customerIdList = receiptListWrapper.getCustomerIdList();

				// The old rows and totals are cleared first, so a refresh replaces the table
				// instead of appending to it.
				receiptListLayout.removeAllViews();
				totalAmountView.setText("");
				totalCountView.setText("");
				offlineAmountView.setText("");
				offlineCountView.setText("");

				// The offline totals are shown even when the row list below turns out to be null.
				offlineAmountView.setText("Rs " + unsyncedTotal);
				offlineCountView.setText(unsyncedCount + " receipts");

				if (userDefinedIdList != null)
				{
					// The number of rows comes from the user id list, so the id, amount, balance
					// and name lists must be at least as long. Each receipt adds two TableRows,
					// the values row and then the name row.
					int numRows = userDefinedIdList.size();
					for (int i = 0; i < numRows; i++)
					{
						TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.receipt_list_row_item, null);
						TextView customerIdView = (TextView) tableRow.findViewById(R.id.customerIdTextView);
						TextView userDefinedIdView = (TextView) tableRow.findViewById(R.id.userIdTextView);
						TextView receiptAmountView = (TextView) tableRow.findViewById(R.id.amountTextView);
						TextView balanceView = (TextView) tableRow.findViewById(R.id.balanceTextView);
						// Customer ids, amounts and balances come from raw lists, so each one is
						// turned into text by concatenating an empty string.
						customerIdView.setText(customerIdList.get(i) + "");
						userDefinedIdView.setText(userDefinedIdList.get(i));
						receiptAmountView.setText(receiptAmountList.get(i) + "");
						balanceView.setText(balanceList.get(i) + "");
						receiptListLayout.addView(tableRow);

						// Each receipt gets a second row holding the customer name
						TableRow tableRow2 = (TableRow) getLayoutInflater().inflate(R.layout.receipt_list_name_row_item, null);
						TextView customerNameView = (TextView) tableRow2.findViewById(R.id.nameTextView);
						customerNameView.setText(nameList.get(i).toUpperCase());
						receiptListLayout.addView(tableRow2);
					}
					// The totals and the print button are set only when a row list exists. With a
					// null user id list the table stays empty and printing stays disabled.
					balanceAmountView.setText("Rs " + receiptListWrapper.getTotalBalanceAmount());
					totalAmountView.setText("Rs " + receiptListWrapper.getTotalAmount());
					totalCountView.setText("" + receiptListWrapper.getTotalCount());
					printButton.setEnabled(true);
				}
			}
			else
			{
				// On failure, print stays disabled from onPreExecute, so printing never uses a
				// list that did not finish loading.
				DeviceHelper.showMessage(ReceiptReportActivity.this, errorMessage);
			}
			// Refresh is re-enabled on every outcome so the user can always retry.
			refreshButton.setEnabled(true);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// The cast holds because execute receives the Void[] array itself as its varargs
			// params. A plain Object[] would fail here.
			return loadReceipts((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showReceipts((ReceiptListWrapper) result);
		}

		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before doInBackground starts, so the fetch, the table and any
			// later printout all use the same date.
			collectionDate = selectedDate;
			refreshButton.setEnabled(false);
			printButton.setEnabled(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * A raw AsyncTask that connects to the given Bluetooth device and prints with the layout that
	 * matches the bill collector's printer type. It expects exactly one device in its params
	 * array.
	 */
	private class PrintReceiptTask extends AsyncTask
	{
		private String errorMessage;

		/**
		 * Reads the bill collector and the current company from the local DAOs. Each branch
		 * obtains its printer object, connects to bluetoothDevices[0] and calls one layout method.
		 * isPrinted becomes true only if that whole sequence returns without throwing.
		 */
		protected Boolean printReport(BluetoothDevice... bluetoothDevices)
		{
			boolean isPrinted = false;
			try
			{
				BillCollectorDao billCollectorDao = new BillCollectorDao(ReceiptReportActivity.this);
				BillCollectorV8 billCollector = billCollectorDao.getBillCollector();
				CompanyDao companyDao = new CompanyDao(ReceiptReportActivity.this);
				Company company = companyDao.getCurrentCompany();
				// valueOf throws IllegalArgumentException for a stored name that matches no
				// PrinterType constant, and the Exception catch below turns that into
				// errorMessage.
				PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());
				if (printerType == PrinterType.ISP_Thermal)
				{
					com.dravevo.isolutions.cablenotes.printer2.PrinterService printer = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
					printer.connect(bluetoothDevices[0]);
					printIspThermalReceipt(printer, company);
				}
				else if (printerType == PrinterType.NGX_Thermal_New)
				{
					com.dravevo.isolutions.cablenotes.printer3.PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(ReceiptReportActivity.this);
					printer.connect(bluetoothDevices[0]);
					printNgxNewReceipt(printer, company);
				}
				else if (printerType == PrinterType.NGX_Thermal)
				{
					QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
					printer.connect(bluetoothDevices[0]);
					printNgxReceipt(printer, company);
				}
				else if (printerType == PrinterType.Softland_Thermal_New)
				{
					PrinterService printer = PrinterService.getInstance();
					printer.connect(bluetoothDevices[0]);
					printSoftlandNewReceipt(printer, company);
				}
				else if (printerType == PrinterType.Softland_Thermal_Old)
				{
					// The Softland-old and fallback branches pass the printer type into
					// ModelPrinterService.getInstance, and that same service type also drives the
					// compact layout.
					ModelPrinterService printer = ModelPrinterService.getInstance(PrinterType.valueOf(billCollector.getPrinterType()));
					printer.connect(bluetoothDevices[0]);
					printSoftlandOldReceipt(printer, company);
				}
				else if (printerType == PrinterType.Analogic_Thermal)
				{
					BluetoothPrinter2 printer = BluetoothPrinter2.getTransientInstance();
					printer.connect(bluetoothDevices[0]);
					printAnalogicReceipt(printer, company);
				}
				else if (printerType == PrinterType.Coinel_Thermal)
				{
					SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
					printer.connect(bluetoothDevices[0]);
					printCoinelReceipt(printer, company);
				}
				else
				{
					// Any printer type not named above prints the 24-column compact layout.
					ModelPrinterService printer = ModelPrinterService.getInstance(PrinterType.valueOf(billCollector.getPrinterType()));
					printer.connect(bluetoothDevices[0]);
					printCompactReceipt(printer, company);
				}
				isPrinted = true;
			}
			catch (IOException ioException)
			{
				ioException.printStackTrace();
				errorMessage = ioException.getMessage();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				errorMessage = ex.getMessage();
			}
			return isPrinted;
		}

		protected void showPrintResult(Boolean isPrinted)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// The Boolean from printReport is auto-unboxed here, and a failure shows the stored
			// message.
			if (!isPrinted)
			{
				DeviceHelper.showMessage(ReceiptReportActivity.this, errorMessage);
			}
			// Both buttons come back after every print attempt, successful or not.
			refreshButton.setEnabled(true);
			printButton.setEnabled(true);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// The cast holds because printReceipt passes a BluetoothDevice[] as the entire params
			// array.
			return printReport((BluetoothDevice[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showPrintResult((Boolean) result);
		}

		@Override
		protected void onPreExecute()
		{
			// Only the dialog is set up here, because the print button's click handler has already
			// disabled both buttons.
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			super.onPreExecute();
		}

	}
}
