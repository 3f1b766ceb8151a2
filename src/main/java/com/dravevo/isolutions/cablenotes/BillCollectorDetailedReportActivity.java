/*
 * Shows one bill collector's receipts for a chosen collection date, fetched from a remote receipt
 * service, and prints them as a receipt summary report on a paired Bluetooth thermal printer.
 * onCreate reads the collector code, name and date from the launching intent and starts
 * LoadReceiptsTask, which copies selectedDate into collectionDate, fetches in the background,
 * keeps the result in receiptList and fills the table. The print button runs connectAndPrint,
 * which starts PrintReportTask; that task picks one of eight print methods by the collector's
 * printer type. Each print method reads receiptList and collectionDate as the last load left them.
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

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ReceiptListWrapper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All state lives in instance fields that are shared by the UI thread and the background work of
 * the two AsyncTask inner classes, so a new field read during printing must be set by a load
 * first.
 */
public class BillCollectorDetailedReportActivity extends BaseActivity {

    private TextView bcNameView;
    private TextView balanceAmountView;
    private TextView totalAmountView;
    private TextView totalCountView;
    /**
     * Filled by showReceipts with two rows per receipt: the numbers row and then the upper-cased
     * name row.
     */
    private TableLayout receiptListLayout;

    private Button refreshButton;
    private Button printButton;
    private Button reportDateButton;

    /**
     * Taken from the BC_CODE extra and sent to the receipt service as the collector to report on;
     * bcName is only shown on screen.
     */
    private String bcCode;
    private String bcName;
    private ProgressDialog progressDialog;
    /**
     * Written by fetchReceipts on the background thread and read by every print method. It is
     * reassigned only when getReceiptList returns without throwing, so after a failed fetch it
     * still holds the earlier result.
     */
    private ReceiptListWrapper receiptList;
    /**
     * Changes as soon as the user picks a date in the picker, and is also where the picker opens
     * next time.
     */
    private Date selectedDate;
    /**
     * The date the last load actually asked for; the report's COLLECTION DATE line and the fetch
     * both use this, not selectedDate.
     */
    private Date collectionDate;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_collector_detailed_report);

        // One dialog is shared by both tasks; each task shows it in onPreExecute and dismisses it
        // in its result handler.
        progressDialog = new ProgressDialog(this);

        bcCode = getIntent().getStringExtra("BC_CODE");
        bcName = getIntent().getStringExtra("BC_NAME");
        // getLongExtra falls back to 0 when SELECTED_DATE is missing, giving the epoch instant
        // rather than null, so the date formatting below always has a Date to work with.
        selectedDate = new Date(getIntent().getLongExtra("SELECTED_DATE", 0));
        // Set here so the button label has a value before the first load;
        // LoadReceiptsTask.onPreExecute overwrites it from selectedDate anyway.
        collectionDate = selectedDate;

        reportDateButton = (Button) findViewById(R.id.reportDateButton);
        reportDateButton.setText(FormatUtils.formatDate(collectionDate, "dd-MMM-yyyy"));
        reportDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at selectedDate, so after the user picks a date and reopens
                // it, it shows that pick.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);
                DatePickerDialog dialog = new DatePickerDialog(BillCollectorDetailedReportActivity.this, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        balanceAmountView = (TextView) findViewById(R.id.balanceAmountTextView);
        totalAmountView = (TextView) findViewById(R.id.totalAmount);
        totalCountView = (TextView) findViewById(R.id.totalCount);
        bcNameView = (TextView) findViewById(R.id.bcNameTextView);

        // Shown as code and name joined by a hyphen, straight from the intent extras.
        bcNameView.setText(bcCode + "-" + bcName);

        receiptListLayout = (TableLayout) findViewById(R.id.receiptListLayout);

        refreshButton = (Button) findViewById(R.id.refreshButton);
        printButton = (Button) findViewById(R.id.printButton);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled here. PrintReportTask.handlePrintResult turns them back
                // on, or connectAndPrint does when no printer address is stored.
                refreshButton.setEnabled(false);
                printButton.setEnabled(false);
                connectAndPrint();
            }
        });

        // Both buttons are disabled here and again in onPreExecute; showReceipts turns refresh
        // back on, and print only when rows were shown.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButton.setEnabled(false);
                printButton.setEnabled(false);
                new LoadReceiptsTask().execute();
            }
        });

        // The first load runs on every onCreate, so a recreated activity fetches again.
        new LoadReceiptsTask().execute();
    }

    /**
     * Runs on the UI thread when the picker is confirmed. It applies the picked date and starts a
     * new load at once, with no refresh press needed.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Calendar.getInstance holds the current time of day; only year, month and day are
            // replaced, so selectedDate carries that time, which the ddMMyyyy request format
            // drops. monthOfYear is zero-based like Calendar.MONTH and is passed as is.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = calendar.getTime();
            reportDateButton.setText(FormatUtils.formatDate(selectedDate, "dd-MMM-yyyy"));
            new LoadReceiptsTask().execute();
        }
    };

    /**
     * Fetches and shows the receipt list. Each execute needs a new instance, which is why every
     * caller writes new LoadReceiptsTask().execute().
     */
    private class LoadReceiptsTask extends AsyncTask<Void, Void, ReceiptListWrapper> {
        /**
         * Runs on the background thread via doInBackground. The date goes to the service as
         * ddMMyyyy text. Any exception is turned into a null result, with its message kept in
         * errorMessage for showReceipts.
         */
        protected ReceiptListWrapper fetchReceipts(Void... params) {
            ReceiptRemoteService service = new ReceiptRemoteService(BillCollectorDetailedReportActivity.this);
            try {
                // collectionDate was set from selectedDate in onPreExecute, which runs before this
                // background step.
                receiptList = service.getReceiptList(DeviceHelper.getDeviceId(), bcCode,
                        FormatUtils.formatDate(collectionDate, "ddMMyyyy"));
                return receiptList;
            } catch (Exception e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        /**
         * Runs on the UI thread via onPostExecute. A null result shows errorMessage; otherwise the
         * lists are read by index in step with each other. userIdList sets the row count, so the
         * other four lists must be at least as long and names must be non-null for toUpperCase.
         */
        protected void showReceipts(ReceiptListWrapper result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result != null) {
                List<Long> balanceList = result.getBalanceList();
                List<Long> receiptAmountList = result.getReceiptAmountList();
                List<String> userIdList = result.getUserDefinedIdList();
                List<String> nameList = result.getNameList();
                List<Long> customerIdList = result.getCustomerIdList();

                // Old rows and the two totals are cleared before the new rows go in, so repeated
                // loads do not stack rows.
                receiptListLayout.removeAllViews();
                totalAmountView.setText("");
                totalCountView.setText("");
                // With a null id list the table stays empty and the print button stays disabled,
                // while refresh is still turned back on below.
                if (userIdList != null) {
                    int count = userIdList.size();
                    for (int i = 0; i < count; i++) {
                        TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.receipt_list_row_item, null);
                        TextView customerIdView = (TextView) row.findViewById(R.id.customerIdTextView);
                        TextView userIdView = (TextView) row.findViewById(R.id.userIdTextView);
                        TextView receiptAmountView = (TextView) row.findViewById(R.id.amountTextView);
                        TextView balanceView = (TextView) row.findViewById(R.id.balanceTextView);
                        // Concatenating with an empty string turns the Long into text; a null
                        // element would show as the word null.
                        customerIdView.setText(customerIdList.get(i) + "");
                        userIdView.setText(userIdList.get(i));
                        receiptAmountView.setText(receiptAmountList.get(i) + "");
                        balanceView.setText(balanceList.get(i) + "");
                        receiptListLayout.addView(row);

                        row = (TableRow) getLayoutInflater().inflate(R.layout.receipt_list_name_row_item, null);
                        TextView nameView = (TextView) row.findViewById(R.id.nameTextView);
                        nameView.setText(nameList.get(i).toUpperCase());
                        receiptListLayout.addView(row);
                    }
                    // Totals come from the wrapper's own fields, not from summing the rows shown.
                    balanceAmountView.setText("Rs  " + result.getTotalBalanceAmount());
                    totalAmountView.setText("Rs  " + result.getTotalAmount());
                    totalCountView.setText("" + result.getTotalCount());
                    // This is the only place that enables printing after a load, so the print
                    // methods can count on receiptList having its lists.
                    printButton.setEnabled(true);
                }
            } else {
                // errorMessage is the message of the exception caught in fetchReceipts, which may
                // itself be null.
                DeviceHelper.showMessage(BillCollectorDetailedReportActivity.this, errorMessage);
            }
            // Refresh is turned back on whether the fetch worked or not.
            refreshButton.setEnabled(true);
        }

        /**
         * Per task instance. It is written in the background and read in onPostExecute, and
         * AsyncTask makes writes made in doInBackground visible there.
         */
        private String errorMessage;

        protected void onPostExecute(ReceiptListWrapper result) {
            showReceipts(result);
        }

        @Override
        protected void onPreExecute() {
            // Fixing collectionDate here, on the UI thread before the fetch, keeps the fetched
            // list and the date later printed on the report in step.
            collectionDate = selectedDate;
            refreshButton.setEnabled(false);
            printButton.setEnabled(false);
            // Not cancelable, so the user cannot reach the buttons until the task dismisses it.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected ReceiptListWrapper doInBackground(Void... params) {
            return fetchReceipts(params);
        }
    }

    /**
     * Reads the printer address stored under the Cash-Device key in the DeviceProperties file in
     * the app's files directory. With no address it opens DeviceActivity with a message and
     * re-enables the buttons; otherwise it makes sure Bluetooth is on and starts PrintReportTask
     * with the device.
     */
    private void connectAndPrint() {
        try {
            ContextWrapper context = new ContextWrapper(getBaseContext());
            String path = context.getFilesDir().getAbsolutePath();
            DeviceProperties deviceProperties = new DeviceProperties(path);
            String deviceAddress = deviceProperties.getProperty("Cash-Device");
            // Null and empty string both count as not paired.
            if (deviceAddress == null || (deviceAddress != null && deviceAddress.equals(""))) {
                Log.d("print", "deviceAddress==null " + "path=" + path);
                Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
                intent.putExtra("MESSAGE", "Cash device is not paired");
                startActivity(intent);
                refreshButton.setEnabled(true);
                printButton.setEnabled(true);
                return;
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Asks the adapter to turn on only when it reports itself disabled.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            // The stored text must be a valid Bluetooth hardware address; getRemoteDevice throws
            // IllegalArgumentException otherwise, which the catch below only logs.
            BluetoothDevice printerDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
            new PrintReportTask().execute(printerDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole print on a background thread and reports true or false to handlePrintResult.
     */
    private class PrintReportTask extends
        AsyncTask<BluetoothDevice, Void, Boolean> {

        /**
         * Loads the local bill collector record and the current company, then maps the stored
         * printer type name to a PrinterType. Each branch obtains its own printer object, connects
         * it to params[0] and calls the matching print method; any type not listed falls to the
         * last branch, the 24-column layout.
         */
        protected Boolean printReport(BluetoothDevice... params) {
            try {
                BillCollectorV8 billCollector = new BillCollectorDao(BillCollectorDetailedReportActivity.this).getBillCollector();
                Company company = new CompanyDao(BillCollectorDetailedReportActivity.this).getCurrentCompany();
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException for a null one; both land in the generic catch and give
                // false.
                PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());
                if (printerType == PrinterType.ISP_Thermal) {
                    com.dravevo.isolutions.cablenotes.printer2.PrinterService printer = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
                    printer.connect(params[0]);
                    printIspReceipt(printer, company);
                } else if (printerType == PrinterType.NGX_Thermal_New) {
                    com.dravevo.isolutions.cablenotes.printer3.PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(BillCollectorDetailedReportActivity.this);
                    printer.connect(params[0]);
                    printNgxNewReceipt(printer, company);
                } else if (printerType == PrinterType.NGX_Thermal) {
                    QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
                    printer.connect(params[0]);
                    printNgxReceipt(printer, company);
                } else if (printerType == PrinterType.Softland_Thermal_New) {
                    PrinterService printer = PrinterService.getSecondaryInstance();
                    printer.connect(params[0]);
                    printSoftlandReceipt(printer, company);
                } else if (printerType == PrinterType.Softland_Thermal_Old) {
                    // The printer type is parsed a second time and passed to getSecondaryInstance,
                    // so the same ModelPrinterService family can serve several types.
                    ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
                    printer.connect(params[0]);
                    printSoftlandLegacyReceipt(printer, company);
                } else if (printerType == PrinterType.Analogic_Thermal) {
                    BluetoothPrinter2 printer = BluetoothPrinter2.getTransientInstance();
                    printer.connect(params[0]);
                    printAnalogicReceipt(printer, company);
                } else if (printerType == PrinterType.Coinel_Thermal) {
                    SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
                    printer.connect(params[0]);
                    printCoinelReceipt(printer, company);
                } else {
                    // Any type not matched above, with the type passed to getSecondaryInstance as
                    // in the Softland old branch.
                    ModelPrinterService printer = ModelPrinterService.getSecondaryInstance(PrinterType.valueOf(billCollector.getPrinterType()));
                    printer.connect(params[0]);
                    printCompactSoftlandReceipt(printer, company);
                }
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        /**
         * Runs on the UI thread. printReport only returns true or false, so unboxing isPrinted
         * never meets null. Both buttons are turned back on whatever the result.
         */
        protected void handlePrintResult(Boolean isPrinted) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!isPrinted) {
                DeviceHelper.showMessage(BillCollectorDetailedReportActivity.this, errorMessage);
            }
            refreshButton.setEnabled(true);
            printButton.setEnabled(true);
        }

        private String errorMessage;

        protected void onPostExecute(Boolean isPrinted) {
            handlePrintResult(isPrinted);
        }

        /**
         * Unlike the load task, this does not touch collectionDate or the buttons; the print click
         * handler has already disabled them.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(BluetoothDevice... params) {
            return printReport(params);
        }
    }

    /**
     * Builds the 31-column report for BluetoothPrinter2 out of header, one numbers row and one
     * name row per receipt, then totals and signature. CPL32 is sent first and again after each
     * mid-report flush.
     */
    public void printAnalogicReceipt(BluetoothPrinter2 printer, Company company) throws Exception {
        printer.printCommand(PrintCommand.CPL32);
        // The rule lines are 31 characters, the same width used for centering and for each receipt
        // row.
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        String line1 = FormatUtils.centerText(company.getName(), 31);
        String line2 = FormatUtils.centerText(company.getPlace(), 31);
        String mobileNo = "";
        // The phone line is printed only for a non-null, non-blank number other than "0"; a stored
        // "0" prints no phone line.
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, line1, PrintCommand.DOUBLE_HEIGHT_OFF, false);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT, line2, false);
        if (!mobileNo.equals("")) {
            printer.printTextTruncated(PrintCommand.NORMAL_FONT, line3, false);
        }

        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        // Four spaces before the title indent it by hand instead of calling centerText.
        printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "    " + "RECEIPT SUMMARY REPORT", PrintCommand.DOUBLE_HEIGHT_OFF, false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT, "      "
            + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTION DATE : "
            + FormatUtils.formatDate(collectionDate), false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "|CUST ID| USER ID|  AMT | BAL |", false);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        // The customer id list sets the loop count here, while showReceipts uses the user id list;
        // both expect all lists to be the same length.
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            // Row widths are customer id 6, user id 8, amount 5 and balance 5; with the four
            // separators that gives 1+6+2+8+2+5+1+5+1 = 31 characters, matching the header.
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            // A null user id prints as an empty centred cell instead of the word null.
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            // Zero or negative balances leave the cell blank: a balance of 0 stays a single space
            // padded to 5, while 250 is formatted to width 5.
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.printTextTruncated(PrintCommand.NORMAL_FONT, line, false);

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.printTextTruncated(PrintCommand.NORMAL_FONT, line, false);
            // Flushes after the rows at indexes 30, 60 and so on; with 70 receipts that is twice,
            // and printAllDefault below sends the rest.
            if (i > 0 && i % 30 == 0) {
                printer.printAll(8000);
                printer.printCommand(PrintCommand.CPL32);
            }
        }

        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        // "| TOTAL AMOUNT     | Rs" is 23 characters; seven digits and a closing bar bring it to
        // 31, and the count line's 20 characters plus 10 plus 1 also make 31.
        printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| TOTAL AMOUNT     | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
        printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| TOTAL COUNT      |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
        printer.appendText(PrintCommand.DOUBLE_HEIGHT_ON, "| BALANCE AMOUNT   | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|", PrintCommand.DOUBLE_HEIGHT_OFF, false);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "-------------------------------", false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
        // Collector code and name come from the fetched list, not from the intent extras shown on
        // screen.
        printer.printTextTruncated(PrintCommand.NORMAL_FONT, "COLLECTOR : "
            + receiptList.getBcCode() + "-" + receiptList.getBcName(), true);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT, "SIGN      : ", false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);
        printer.printTextTruncated(PrintCommand.NORMAL_FONT,
            "------------ ****** -----------", false);
        printer.printSpaces(PrintCommand.NORMAL_FONT, 4);
        // Sends whatever is still queued after the last periodic flush.
        printer.printAllDefault();
    }

    /**
     * Writes the same 31-column report through SpoolPrinter, which builds lines from addText and
     * addNewLine calls. The queue is sent in parts: after the header, every 25 receipts, after the
     * rows and at the end.
     */
    public void printCoinelReceipt(SpoolPrinter printer, Company company) throws IOException {
        // The init command, tab stop and normal size are sent before any text so the report starts
        // from known printer settings.
        printer.sendInitCommand();
        printer.addTabStop();
        printer.addNormalSize();
        printer.addText("-------------------------------");
        printer.addNewLine();
        String line1 = FormatUtils.centerText(company.getName(), 31);
        String line2 = FormatUtils.centerText(company.getPlace(), 31);
        String mobileNo = "";
        // Same phone rule as the other layouts: null, blank and "0" print no phone line.
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        printer.addDoubleSize();
        printer.addText(line1);
        printer.addNewLine();
        printer.addNormalSize();
        printer.addText(line2);
        printer.addNewLine();
        if (!mobileNo.equals("")) {
            printer.addText(line3);
            printer.addNewLine();
        }

        printer.addText("-------------------------------");
        printer.addNewLine();
        printer.addDoubleSize();
        printer.addText("    " + "RECEIPT SUMMARY REPORT");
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

        // Sends the header before the receipt rows start to queue.
        printer.printAll(2000);
        // Same 31-character row layout as printAnalogicReceipt.
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.addText(line);
            printer.addNewLine();

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.addText(line);
            printer.addNewLine();

            // Sends rows at indexes 25, 50 and so on; this spooler uses a 25-row batch, the
            // Analogic and Softland layouts use 30.
            if (i > 0 && i % 25 == 0) {
                printer.printAll(3500);
            }
        }

        // Sends the last partial batch of rows before the totals are queued.
        printer.printAll(3000);
        printer.addText("-------------------------------");
        printer.addNewLine();
        // Width sums match the Analogic totals: 23 + 7 + 1 and 20 + 10 + 1 both give 31.
        printer.addText("| TOTAL AMOUNT     | Rs" + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|");
        printer.addNewLine();
        printer.addText("| TOTAL COUNT      |" + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|");
        printer.addNewLine();
        printer.addText("| BALANCE AMOUNT   | Rs" + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|");
        printer.addNewLine();
        printer.addText("-------------------------------");
        printer.addNewLine();
        printer.addNewLine();
        printer.addText("COLLECTOR : " + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.addNewLine();
        printer.addText("SIGN      : ");
        printer.addNewLine();
        printer.addNewLine();
        printer.addText("------------ ****** -----------");
        printer.addNewLine();
        // Feeds four blank lines after the closing rule, so the closing rule clears the printer
        // before the paper is torn.
        printer.addNewLines(4);
        // Everything queued since the last send goes out here.
        printer.printAllDefault();
    }

    /**
     * Writes the 31-column report through the printer4 PrinterService, where each printTextLine
     * carries its own PrintCode font, so no separate font switch calls are needed.
     */
    public void printSoftlandReceipt(PrinterService printer, Company company) throws Exception {
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        String line1 = FormatUtils.centerText(company.getName(), 31);
        String line2 = FormatUtils.centerText(company.getPlace(), 31);
        String mobileNo = "";
        // Phone line rule: shown only for a non-null, non-blank number other than "0".
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        // The company name and the title use DOUBLE_HEIGHT_FONT; every other line is NORMAL_FONT.
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, line1, false);
        printer.printTextLine(PrintCode.NORMAL_FONT, line2, false);
        if (!mobileNo.equals("")) {
            printer.printTextLine(PrintCode.NORMAL_FONT, line3, false);
        }

        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "    " + "RECEIPT SUMMARY REPORT", false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 1);
        printer.printTextLine(PrintCode.NORMAL_FONT, "      "
            + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"), false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 1);
        printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTION DATE : "
            + FormatUtils.formatDate(collectionDate), false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 1);
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "|CUST ID| USER ID|  AMT | BAL |", false);
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        // Row layout is the same 31-column one used by printAnalogicReceipt.
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.printTextLine(PrintCode.NORMAL_FONT, line, false);

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.printTextLine(PrintCode.NORMAL_FONT, line, false);
            // Sends at indexes 30, 60 and so on; the rest goes out with printAllDefault at the
            // end.
            if (i > 0 && i % 30 == 0) {
                printer.printAll(8000);
            }
        }

        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        // The three totals are printed in double height, while the rule lines around them stay
        // normal.
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| TOTAL AMOUNT     | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|", false);
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| TOTAL COUNT      |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|", false);
        printer.printTextLine(PrintCode.DOUBLE_HEIGHT_FONT, "| BALANCE AMOUNT   | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|", false);
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "-------------------------------", false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 1);
        // The trailing true is passed only on this collector line, as in the Analogic layout.
        printer.printTextLine(PrintCode.NORMAL_FONT, "COLLECTOR : "
            + receiptList.getBcCode() + "-" + receiptList.getBcName(), true);
        printer.printTextLine(PrintCode.NORMAL_FONT, "SIGN      : ", false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 1);
        printer.printTextLine(PrintCode.NORMAL_FONT,
            "------------ ****** -----------", false);
        printer.printSpaces(PrintCode.NORMAL_FONT, 4);
        // Sends whatever the last periodic flush left queued.
        printer.printAllDefault();
    }

    /**
     * Writes a 32-column variant through ModelPrinterService, which keeps a font setting and a
     * text buffer. The buffer is sent with printAll before each switch to the double font and
     * before switching back.
     */
    public void printSoftlandLegacyReceipt(ModelPrinterService printer, Company company) throws Exception {
        printer.setNormalFont();
        printer.printText("--------------------------------");
        // Header text is centred to 32 columns here, one wider than the 31-column layouts.
        String line1 = FormatUtils.centerText(company.getName(), 32);
        String line2 = FormatUtils.centerText(company.getPlace(), 32);
        String mobileNo = "";
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 32);

        // Sends the normal-font rule line before the double font is set for the company name.
        printer.printAll();
        printer.setDoubleFont();
        printer.printText(line1);
        printer.printAll();
        printer.setNormalFont();
        printer.printText(line2);
        if (!mobileNo.equals("")) {
            printer.printText(line3);
        }

        printer.printText("--------------------------------");
        printer.printAll();
        printer.setDoubleFont();
        printer.printText("    " + "RECEIPT SUMMARY REPORT");
        printer.printAll();
        printer.setNormalFont();
        printer.printSpaces(1);
        printer.printText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
        printer.printSpaces(1);
        printer.printText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
        printer.printSpaces(1);
        printer.printText("--------------------------------");
        // The amount column is one wider than in the 31-column header, which makes 9+9+8+6 = 32.
        printer.printText("|CUST ID| USER ID|  AMT  | BAL |");
        printer.printText("--------------------------------");
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            // The extra space before the balance bar widens the row to 1+6+2+8+2+5+2+5+1 = 32,
            // matching the header.
            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + " |" + balance + "|";

            printer.printText(line);

            line = receiptList.getNameList().get(i).toUpperCase();
            // Names are still centred to 31 columns, one less than the rest of this layout.
            line = FormatUtils.centerText(line, 31);
            printer.printText(line);
            // Sends the buffer at indexes 30, 60 and so on; ModelPrinterService.printAll takes no
            // argument here.
            if (i > 0 && i % 30 == 0) {
                printer.printAll();
            }
        }

        // The rule is flushed in normal font before the totals switch to double font.
        printer.printText("--------------------------------");
        printer.printAll();
        printer.setDoubleFont();
        // "| TOTAL AMOUNT      | Rs" is 24 characters, so seven digits and a bar make 32; the
        // count line's 21 characters plus 10 plus 1 also make 32.
        printer.printText("| TOTAL AMOUNT      | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|");
        printer.printText("| TOTAL COUNT       |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|");
        printer.printText("| BALANCE AMOUNT    | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|");
        printer.printAll();
        printer.setNormalFont();
        printer.printText("--------------------------------");
        printer.printSpaces(1);
        printer.printText("COLLECTOR : "
            + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.printText("SIGN      : ");
        printer.printSpaces(1);
        printer.printText("------------ ****** ------------");
        printer.printSpaces(4);
        // The final printAll sends the closing lines and the four feed lines.
        printer.printAll();
    }

    /**
     * Writes the report through the printer2 PrinterService, which keeps alignment and style
     * state. The header uses the printer's own centering instead of centerText, and the mobile
     * number is used unpadded.
     */
    public void printIspReceipt(com.dravevo.isolutions.cablenotes.printer2.PrinterService printer, Company company) {
        // Bold, then center alignment, then regular style is the state the header is printed in.
        printer.setBoldStyle();
        printer.centerAlign();
        printer.setRegularStyle();
        printer.printLine("-------------------------------");
        // No centerText here, since centerAlign above lets the printer centre these lines.
        String line1 = company.getName();
        String line2 = company.getPlace();
        String mobileNo = "";
        // Phone line rule: shown only for a non-null, non-blank number other than "0".
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = "Phone No: " + mobileNo;

        // Double height is on for the company name only; setRegularStyle drops it before the place
        // line.
        printer.setDoubleHeight();
        printer.printLine(line1);
        printer.setRegularStyle();
        printer.printLine(line2);
        if (!mobileNo.equals("")) {
            printer.printLine(line3);
        }

        printer.printLine("-------------------------------");
        printer.printLine("RECEIPT SUMMARY REPORT");
        printer.setNormalSize();
        printer.printLine(FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
        printer.newLine();
        // Left alignment is set from here on, so the collection date, table and totals print flush
        // left.
        printer.leftAlign();
        printer.printLine("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
        printer.newLine();
        printer.setBoldStyle();
        printer.printLine("-------------------------------");
        printer.printLine("|CUST ID| USER ID|  AMT | BAL |");
        printer.printLine("-------------------------------");
        printer.setNormalSize();
        // A pause after the header before the rows start.
        printer.pause(1000);
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            // Row layout is the same 31-column one used by printAnalogicReceipt, padded by
            // centerText and alignRight.
            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.printLine(line);

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.printLine(line);

            // Pauses after the rows at indexes 25, 50 and so on instead of flushing a buffer,
            // since this service prints each line as it is called.
            if (i > 0 && i % 25 == 0) {
                printer.pause(3500);
            }
        }

        // A further pause after the last row before the bold totals block.
        printer.pause(1000);
        printer.setBoldStyle();
        printer.printLine("-------------------------------");
        printer.printLine("| TOTAL AMOUNT     | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|");
        printer.printLine("| TOTAL COUNT      |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|");
        printer.printLine("| BALANCE AMOUNT   | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|");
        printer.printLine("-------------------------------");
        printer.setNormalSize();
        printer.newLine();
        printer.printLine("COLLECTOR : " + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.printLine("SIGN      : ");
        printer.newLine();
        printer.printLine("------------ ****** -----------");
        // Four feed lines push the closing rule past the printer.
        printer.feedLines(4);
        // The brief pause is the last call; no flush follows, as each printLine has already been
        // sent.
        printer.pauseBriefly();
    }

    /**
     * Writes the 31-column report through the printer3 PrinterService from PrinterServiceLocator.
     * Auto switch-off is set first; the header uses setLargeSize for emphasis, and the rows have
     * no batching.
     */
    public void printNgxNewReceipt(com.dravevo.isolutions.cablenotes.printer3.PrinterService printer, Company company) {
        // Auto switch-off is disabled and then set with 1440 and true before any text is sent.
        printer.disableAutoSwitchOff();
        printer.setAutoSwitchOffTime(1440, true);
        printer.setBoldFont();

        printer.setNormalSize();
        printer.printText("-------------------------------");
        String line1 = FormatUtils.centerText(company.getName(), 31);
        String line2 = FormatUtils.centerText(company.getPlace(), 31);
        String mobileNo = "";
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        // Large size for the company name and later the title; normal size for every other line.
        printer.setLargeSize();
        printer.printText(line1);
        printer.setNormalSize();
        printer.printText(line2);
        if (!mobileNo.equals("")) {
            printer.printText(line3);
        }

        printer.printText("-------------------------------");
        printer.setLargeSize();
        printer.printText("    " + "RECEIPT SUMMARY REPORT");
        printer.setNormalSize();
        printer.printText("      " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
        printer.printSpace();
        printer.printText("COLLECTION DATE : " + FormatUtils.formatDate(collectionDate));
        printer.printSpace();
        printer.printText("-------------------------------");
        printer.printText("|CUST ID| USER ID|  AMT | BAL |");
        printer.printText("-------------------------------");
        // Row layout is the same 31-column one used by printAnalogicReceipt.
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.printText(line);

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.printText(line);
            if (i > 0 && (i % 25) == 0) {
            }
        }

        // Totals use the same 23+7+1 and 20+10+1 widths as the other 31-column layouts.
        printer.printText("-------------------------------");
        printer.printText("| TOTAL AMOUNT     | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|");
        printer.printText("| TOTAL COUNT      |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|");
        printer.printText("| BALANCE AMOUNT   | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|");
        printer.printText("-------------------------------");
        printer.printSpace();
        printer.printText("COLLECTOR : " + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.printText("SIGN      : ");
        printer.printSpace();
        printer.printText("------------ ****** -----------");
        printer.printSpaces(4);
        // Ends with a fixed pause and no flush call, since printText sends each line directly.
        printer.pauseTwoSeconds();
    }

    /**
     * Writes the 31-column report through QueuedPrinter, where addText queues text and each line
     * needs its own sendLineFeed. Queued text is sent with printAll after the header, every 25
     * rows and before the totals.
     */
    public void printNgxReceipt(QueuedPrinter printer, Company company) throws IOException {
        // Center alignment, the 1440/true settings, then left alignment and regular style come
        // first; the header uses centerText padding instead.
        printer.sendCenterAlign();
        printer.sendSettings(1440, true);
        printer.sendLeftAlign();
        printer.sendRegularStyle();

        printer.addText("-------------------------------");
        printer.sendLineFeed();
        String line1 = FormatUtils.centerText(company.getName(), 31);
        String line2 = FormatUtils.centerText(company.getPlace(), 31);
        String mobileNo = "";
        // Phone line rule: shown only for a non-null, non-blank number other than "0".
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        printer.sendDoubleHeight();
        printer.addText(line1);
        printer.sendLineFeed();
        printer.sendRegularStyle();
        printer.addText(line2);
        printer.sendLineFeed();
        if (!mobileNo.equals("")) {
            printer.addText(line3);
            printer.sendLineFeed();
        }

        printer.addText("-------------------------------");
        printer.sendLineFeed();
        printer.sendDoubleHeight();
        printer.addText("    " + "RECEIPT SUMMARY REPORT");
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

        // Sends the header before any receipt rows are queued.
        printer.printAll(2000);

        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            customerId = FormatUtils.centerText(customerId, 6);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 8);
            String receiptAmount = FormatUtils.formatNumber(receiptList
                .getReceiptAmountList().get(i), 5);
            long balanceLong = receiptList.getBalanceList().get(i);
            String balance = " ";
            if (balanceLong > 0) {
                balance = FormatUtils.formatNumber(balanceLong, 5);
            }
            balance = FormatUtils.alignRight(balance, 5);

            String line = "|" + customerId + " |" + userId +
                "| " + receiptAmount + "|" + balance + "|";

            printer.addText(line);
            printer.sendLineFeed();

            line = receiptList.getNameList().get(i).toUpperCase();
            line = FormatUtils.centerText(line, 31);
            printer.addText(line);
            printer.sendLineFeed();
            // Sends rows queued up to indexes 25, 50 and so on.
            if (i > 0 && i % 25 == 0) {
                printer.printAll(3500);
            }
        }

        // Sends any rows left after the loop before the totals start.
        printer.printAll(3000);
        printer.addText("-------------------------------");
        printer.sendLineFeed();
        printer.addText("| TOTAL AMOUNT     | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|");
        printer.sendLineFeed();
        printer.addText("| TOTAL COUNT      |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|");
        printer.sendLineFeed();
        printer.addText("| BALANCE AMOUNT   | Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalBalanceAmount()) + "|");
        printer.sendLineFeed();
        printer.addText("-------------------------------");
        printer.sendLineFeed();
        printer.sendLineFeed();
        printer.addText("COLLECTOR : " + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.sendLineFeed();
        printer.addText("SIGN      : ");
        printer.sendLineFeed();
        printer.sendLineFeed();
        printer.addText("------------ ****** -----------");
        printer.sendLineFeed();
        // Four feed lines and a short pause close the report; the text after the last printAll is
        // sent by these calls on QueuedPrinter.
        printer.feedLines(4);
        printer.pauseBriefly();
    }

    /**
     * Writes the narrow 24-column layout used for every printer type not matched in printReport.
     * Each receipt is one row with customer id, user id and amount; there are no name rows, no
     * balance column and no balance total.
     */
    public void printCompactSoftlandReceipt(ModelPrinterService printer, Company company) throws Exception {
        printer.setNormalFont();

        // The rule lines and all centering here use 24 columns.
        printer.printText("------------------------");
        String line1 = FormatUtils.centerText(company.getName(), 24);
        String line2 = FormatUtils.centerText(company.getPlace(), 24);
        String mobileNo = "";
        if (company.getMobileNo() != null && !company.getMobileNo().trim().equals("") && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        }
        String line3 = FormatUtils.centerText("Phone No: " + mobileNo, 24);

        printer.printText(line1);
        printer.printText(line2);
        if (!mobileNo.equals("")) {
            printer.printText(line3);
        }

        printer.printText("------------------------");
        printer.printText(" " + "RECEIPT SUMMARY REPORT");
        printer.printSpaces(1);
        printer.printText(" " + FormatUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss"));
        printer.printSpaces(1);
        printer.printText("COLL. DATE  : " + FormatUtils.formatDate(collectionDate));
        printer.printSpaces(1);
        printer.printText("------------------------");
        // Header widths are 9 + 8 + 7 = 24 characters.
        printer.printText("|CUST ID|USER ID|  AMT |");
        printer.printText("------------------------");
        int count = receiptList.getCustomerIdList().size();

        for (int i = 0; i < count; i++) {
            String customerId = "" + receiptList.getCustomerIdList().get(i);
            // Both id cells are 7 wide here against 6 and 8 in the wide layouts: 1+7+1+7+1+5+1 =
            // 24 with a 5-wide amount.
            customerId = FormatUtils.centerText(customerId, 7);

            String userId = receiptList.getUserDefinedIdList().get(i);
            if (userId == null) {
                userId = "";
            }
            userId = FormatUtils.centerText(userId, 7);

            // The amount goes through formatIntegerWidth5 instead of formatNumber, as the width
            // helper for this layout.
            String receiptAmount = FormatUtils.formatIntegerWidth5(receiptList
                .getReceiptAmountList().get(i));

            // Bars only, no padding spaces, so the row fits 24 columns.
            String line = "|" + customerId + "|" + userId + "|" + receiptAmount + "|";

            printer.printText(line);
        }

        printer.printText("------------------------");
        // "|TOTAL AMOUNT|Rs" is 16 characters; seven digits and a closing bar bring it to 24.
        line1 = "|TOTAL AMOUNT|Rs"
            + FormatUtils.formatIntegerWidth7(receiptList.getTotalAmount()) + "|";
        // line1 and line2 are reused for the totals now that the header is printed.
        line2 = "|TOTAL COUNT |"
            + FormatUtils.alignRight("" + receiptList.getTotalCount(), 10) + "|";
        printer.printText(line1);
        printer.printText(line2);
        printer.printText("------------------------");
        printer.printSpaces(1);
        printer.printText("COLLECTOR : " + receiptList.getBcCode() + "-" + receiptList.getBcName());
        printer.printText("SIGN      : ");
        printer.printSpaces(1);
        printer.printText("-------- ****** --------");
        printer.printSpaces(4);
        // Everything is sent in this single printAll; the method never flushes partway, unlike the
        // 32-column Softland layout.
        printer.printAll();
    }

}
