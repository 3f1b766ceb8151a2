/*
 * Shows one day's collection summary fetched from a remote service and prints it on one of several
 * Bluetooth receipt printer models. LoadReportTask requests the report for the picked date off the
 * UI thread and writes each figure into a TextView. The print methods read those views, along with
 * collectorCode, collectorName and collectionDate, for every report figure, so a receipt always
 * reproduces what the last successful load put on screen. The print button leads to startPrint,
 * which looks up the saved printer address and runs PrintReceiptTask. That task picks one print
 * method from the collector's stored printer type, and each task re-enables the buttons in its
 * onPostExecute.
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
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.printer4.ModelPrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrintCode;
import com.dravevo.isolutions.cablenotes.printer4.PrinterService;
import com.dravevo.isolutions.cablenotes.printer4.PrinterServiceLocator;
import com.dravevo.isolutions.cablenotes.device.QueuedPrinter;
import com.dravevo.isolutions.cablenotes.printer.BluetoothPrinter2;
import com.dravevo.isolutions.cablenotes.printer.PrintCommand;
import com.dravevo.isolutions.cablenotes.spool.SpoolPrinter;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.DeviceProperties;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.CashReport;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Both inner tasks show and dismiss the same progressDialog and toggle the same three buttons. The
 * report is loaded once at the end of onCreate and again on each refresh click, and a date pick
 * alone never reloads it.
 */
public class ReceiptSummaryActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    private Button         refreshButton;
    private Button         printButton;
    private Button         cancelButton;
    private Button         dateButton;
    private TextView       startReceiptText;
    private TextView       endReceiptText;
    private TextView       totalReceiptsText;
    private TextView       cashCollectionText;
    private TextView       chequeCollectionText;
    private TextView       ddCollectionText;
    private TextView       moCollectionText;
    private TextView       totalCollectionText;
    /**
     * Date last chosen in the picker, which starts as the moment onCreate ran. Changing it has no
     * effect on the screen or a receipt until the next LoadReportTask copies it into
     * collectionDate.
     */
    private Date           selectedDate;
    /**
     * Date of the report currently on screen and the one printed as COLLECTION DATE.
     * LoadReportTask copies selectedDate into it on the UI thread before fetching, so a date that
     * was picked but not yet refreshed never reaches a receipt.
     */
    private Date           collectionDate;
    /**
     * Set together with collectorName from the last report that loaded successfully, and printed
     * as code-name on the COLLECTOR line. Both are null until a load succeeds.
     */
    private String         collectorCode;
    private String         collectorName;

    /**
     * Fetches the cash report for collectionDate on a background thread and fills the summary
     * views. On failure it shows the exception message and leaves printing disabled. Because the
     * initial load in onCreate disables the print button in onPreExecute, printing stays
     * unavailable until some load succeeds.
     */
    private class LoadReportTask
            extends AsyncTask<Void, Integer, CashReport> {
        /**
         * Written in doInBackground and read in onPostExecute. It is null when the caught
         * exception carried no message.
         */
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            // This snapshot is taken on the UI thread before the background work starts.
            // doInBackground and any later print both use it, even if the user picks another date
            // while the request is running.
            collectionDate = selectedDate;
            // All three buttons stay off until onPostExecute, so a second load, a print or leaving
            // the screen cannot start in the middle of a request.
            refreshButton.setEnabled(false);
            printButton.setEnabled(false);
            cancelButton.setEnabled(false);
            // The dialog is not cancelable and is indeterminate because the request reports no
            // progress. It stays up until onPostExecute dismisses it, whatever the outcome.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected CashReport doInBackground(Void... params) {
            // Each load builds a new service instance bound to this activity as its context.
            ReceiptRemoteService service = new ReceiptRemoteService(
                    ReceiptSummaryActivity.this);
            CashReport           report;

            try {
                // The request pairs the device id from DeviceHelper with collectionDate written as
                // a two-digit day, a two-digit month and a four-digit year with no separators.
                report = service
                        .getCashReport(DeviceHelper.getDeviceId(),
                                FormatUtils
                                        .formatDate(collectionDate, "ddMMyyyy"));
            } catch (Exception e) {
                errorMessage = e.getMessage();
                report = null;
            }

            return report;
        }

        @Override
        protected void onPostExecute(
                CashReport report) {
            // The null check keeps the dismiss from failing if the dialog reference were ever
            // missing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null report is the only failure signal from doInBackground.
            if (report != null) {
                collectorCode = report.getCode();
                collectorName = report.getName();
                // Each figure is stored as text by appending an empty string. The print methods
                // later parse this text back with Double.parseDouble, so these views are the data
                // source for every receipt.
                startReceiptText
                        .setText(report.getStartReceiptNo() + "");
                endReceiptText.setText(report.getLastReceiptNo() + "");
                cashCollectionText.setText(report.getCashCollection() + "");
                chequeCollectionText
                        .setText(report.getChequeCollection() + "");
                ddCollectionText.setText(report.getDdCollection() + "");
                moCollectionText.setText(report.getMoCollection() + "");
                totalCollectionText.setText(report.getTotalCollection() + "");
                totalReceiptsText.setText(report.getTotalReceiptsIssued() + "");
                // This is the only place a load enables printing.
                printButton.setEnabled(true);
            } else {
                // The views still hold the previous load's figures, if there was one, while
                // collectionDate already holds the new date. Keeping print disabled stops that
                // mixture from being printed.
                DeviceHelper.showMessage(ReceiptSummaryActivity.this,
                        errorMessage);
                printButton.setEnabled(false);
            }
            // Refresh and cancel come back on in both outcomes, so a failed load can be retried.
            refreshButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    /**
     * Connects to the single device it is given and prints the summary in the layout that matches
     * the collector's printer type. It returns true on success. Any exception becomes false, with
     * its message kept for onPostExecute.
     */
    private class PrintReceiptTask
            extends AsyncTask<BluetoothDevice, Integer, Boolean> {
        private String errorMessage;

        @Override
        protected void onPreExecute() {
            // The dialog is set up the same way as in the load task. The buttons were already
            // disabled by the print button handler before startPrint ran.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(BluetoothDevice... devices) {
            try {
                // The collector record and the current company both come from local DAOs. The
                // collector's printer-type string chooses the branch, and the company supplies the
                // header lines.
                BillCollectorV8 agent = new BillCollectorDao(ReceiptSummaryActivity.this)
                        .getBillCollector();
                Company         company = new CompanyDao(
                        ReceiptSummaryActivity.this).getCurrentCompany();
                // The report layout depends on the configured printer model.
                PrinterType     printerType = PrinterType.valueOf(agent.getPrinterType());
                // Enum.valueOf throws for a null string or one that names no constant, and the
                // catch turns that into a failed print before any connection is made. Every branch
                // gets its own printer object, connects it to devices[0] and only then calls its
                // print method. devices[0] is always the one device startPrint passes.
                if (printerType == PrinterType.ISP_Thermal) {
                    // ISP_Thermal uses the singleton of the printer2 PrinterService. Its layout
                    // relies on printer-side alignment instead of padding.
                    com.dravevo.isolutions.cablenotes.printer2.PrinterService printer = com.dravevo.isolutions.cablenotes.printer2.PrinterService.getInstance();
                    printer.connect(devices[0]);
                    printPrinter2Report(printer, company);
                } else if(printerType == PrinterType.NGX_Thermal_New){
                    // The printer3 service comes from PrinterServiceLocator, which is given this
                    // activity as its context.
                    com.dravevo.isolutions.cablenotes.printer3.PrinterService printer = PrinterServiceLocator.getBluetoothPrinter(ReceiptSummaryActivity.this);
                    printer.connect(devices[0]);
                    printPrinter3Report(printer, company);
                }
                else if(printerType == PrinterType.NGX_Thermal){
                    // NGX_Thermal uses the queued printer from the locator and the
                    // addText/sendLineFeed layout.
                    QueuedPrinter printer = PrinterServiceLocator.getQueuedPrinter();
                    printer.connect(devices[0]);
                    printQueuedReport(printer, company);
                }
                else if (printerType == PrinterType.Softland_Thermal_New) {
                    // Softland_Thermal_New uses the secondary instance of the printer4
                    // PrinterService, whose print calls each take a PrintCode font.
                    PrinterService printer = PrinterService
                            .getSecondaryInstance();
                    printer.connect(devices[0]);
                    printSoftlandNewReport(printer, company);
                } else if (printerType == PrinterType.Softland_Thermal_Old) {
                    // Softland_Thermal_Old gets a ModelPrinterService for the same parsed type and
                    // prints the 32-column layout.
                    ModelPrinterService printer = ModelPrinterService
                            .getSecondaryInstance(PrinterType.valueOf(agent
                                    .getPrinterType()));
                    printer.connect(devices[0]);
                    printSoftlandOldReport(printer, company);
                } else if (printerType == PrinterType.Analogic_Thermal) {
                    // Analogic_Thermal uses a transient BluetoothPrinter2 instance with
                    // PrintCommand codes.
                    BluetoothPrinter2 printer = BluetoothPrinter2
                            .getTransientInstance();
                    printer.connect(devices[0]);
                    printAnalogicReport(printer, company);
                } else if (printerType == PrinterType.Coinel_Thermal) {
                    // Coinel_Thermal uses the spool printer from the locator.
                    SpoolPrinter printer = PrinterServiceLocator.getSpoolPrinter();
                    printer.connect(devices[0]);
                    printCoinelReport(printer, company);
                }
                else {
                    // Any type not matched above falls through to the 24-column compact layout on
                    // a ModelPrinterService obtained for that type.
                    ModelPrinterService printer = ModelPrinterService
                            .getSecondaryInstance(PrinterType.valueOf(agent
                                    .getPrinterType()));
                    printer.connect(devices[0]);
                    printCompactReport(printer, company);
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
            // This is reached only when the chosen print method returned without throwing.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // All three buttons come back on whatever the result, so the user can print again or
            // refresh.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The error dialog appears only on failure. A successful print gives no message.
            if (!result) {
                DeviceHelper.showMessage(ReceiptSummaryActivity.this,
                        errorMessage);
            }
            refreshButton.setEnabled(true);
            printButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    /**
     * Stores the pick in selectedDate and shows it on the date button as dd-MMM-yyyy. It does not
     * start a load, so the figures on screen change only after refresh.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based, as DatePicker reports it. Calendar.MONTH is also
                // zero-based, so no adjustment is needed. The time of day stays at the moment of
                // picking, and the ddMMyyyy request format drops it.
                public void onDateSet(
                        DatePicker datePicker,
                        int year,
                        int monthOfYear,
                        int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    selectedDate = calendar.getTime();
                    dateButton.setText(FormatUtils
                            .formatDate(selectedDate, "dd-MMM-yyyy"));
                }
            };

    /**
     * Resolves the saved printer and hands it to PrintReceiptTask. The address is the Cash-Device
     * property read from DeviceProperties, which is rooted in the app's files directory.
     */
    private void startPrint() {
        try {
            ContextWrapper contextWrapper = new ContextWrapper(getBaseContext());
            String  path = contextWrapper.getFilesDir().getAbsolutePath();
            DeviceProperties config = new DeviceProperties(
                    path);
            String deviceAddress = config.getProperty("Cash-Device");

            // When the address is null or empty, the user is sent to DeviceActivity with a MESSAGE
            // extra. The buttons are re-enabled here because no task will run to do it.
            if (deviceAddress == null
                    || (deviceAddress != null && deviceAddress.equals(""))) {
                Log.d("print", "deviceAddress==null path=" + path );
                Intent intent = new Intent(getApplicationContext(), DeviceActivity.class);
                intent.putExtra("MESSAGE", "Cash device is not paired");
                refreshButton.setEnabled(true);
                printButton.setEnabled(true);
                cancelButton.setEnabled(true);
                startActivity(intent);
                return;
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            // enable() only requests that Bluetooth be turned on and returns at once. The task is
            // started right after it without waiting.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            // getRemoteDevice builds the device object from the stored address. It throws
            // IllegalArgumentException for a malformed address, and the catch at the end of this
            // method only logs that.
            BluetoothDevice device = bluetoothAdapter
                    .getRemoteDevice(deviceAddress);

            // The task runs with exactly this one device, which it reads as devices[0].
            new PrintReceiptTask().execute(device);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends PrintCommand.CPL32 first and then builds a 31-column receipt. Header lines are padded
     * with centerText to 31, tall lines go through appendText between DOUBLE_HEIGHT_ON and
     * DOUBLE_HEIGHT_OFF, and all other lines use printTextTruncated with NORMAL_FONT.
     * printAllDefault is the last call.
     */
    public void printAnalogicReport(
            BluetoothPrinter2 printer,
            Company company)
            throws Exception {
        printer.printCommand(PrintCommand.CPL32);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "-------------------------------",
                false);

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // When the mobile number is null, blank after trimming or exactly "0", mobileNo is set to
        // the empty string. That empty value is what suppresses the phone line further down.
        companyName = FormatUtils.centerText(company.getName(), 31);
        place = FormatUtils.centerText(company.getPlace(), 31);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        // phoneNo is always built but is printed only when mobileNo is not empty. The "Phone No: "
        // prefix already takes 10 of the 31 columns.
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        // Only the company name sits between DOUBLE_HEIGHT_ON and DOUBLE_HEIGHT_OFF, so the height
        // change applies to this line alone.
        printer.appendText(
                PrintCommand.DOUBLE_HEIGHT_ON,
                companyName,
                PrintCommand.DOUBLE_HEIGHT_OFF,
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                place,
                false);

        if (!mobileNo.equals("")) {
            printer.printTextTruncated(
                    PrintCommand.NORMAL_FONT,
                    phoneNo,
                    false);
        }

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "-------------------------------",
                false);

        printer.appendText(
                PrintCommand.DOUBLE_HEIGHT_ON,
                "       COLLECTION REPORT",
                PrintCommand.DOUBLE_HEIGHT_OFF,
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        // This stamp is the moment of printing, taken from new Date(). The COLLECTION DATE line
        // that follows prints collectionDate instead, through FormatUtils' default pattern.
        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "     " + FormatUtils.formatDate(
                        new Date(),
                        "dd/MM/yyyy HH:mm:ss"),
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate),
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        // Figures are read back from the TextViews and parsed as doubles before formatting. "START
        // RECEIPT NO : " is 19 characters, which leaves 12 of the 31 columns for the number.
        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(startReceiptText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(endReceiptText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "                 ------------",
                false);

        // TOTAL RECEIPTS is one of the two tall body lines. The other is TOTAL COLLECTION.
        printer.appendText(
                PrintCommand.DOUBLE_HEIGHT_ON,
                "TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(totalReceiptsText.getText().toString())),
                PrintCommand.DOUBLE_HEIGHT_OFF,
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "                  ------------",
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        // "CASH COLLECTION  : Rs " is 22 characters, which leaves 9 of the 31 columns for the
        // amount. The cheque, DD and MO labels are padded to the same 22 so the amounts line up.
        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(cashCollectionText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(chequeCollectionText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(ddCollectionText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(moCollectionText.getText().toString())),
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "                 ------------",
                false);

        printer.appendText(
                PrintCommand.DOUBLE_HEIGHT_ON,
                "TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(totalCollectionText.getText().toString())),
                PrintCommand.DOUBLE_HEIGHT_OFF,
                false);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "                 ------------",
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        // This is the only call in the method that passes true as the last argument. It prints the
        // collector code and name stored by the last load.
        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "COLLECTOR : " + collectorCode + "-" + collectorName,
                true);

        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "SIGN      : ",
                false);

        printer.printSpaces(PrintCommand.NORMAL_FONT, 1);

        // The footer has 12 dashes, a space, 6 stars, a space and 11 dashes, which is 31
        // characters, the same width as the top rule.
        printer.printTextTruncated(
                PrintCommand.NORMAL_FONT,
                "------------ ****** -----------",
                false);

        // Four blank lines follow the footer before the final printAllDefault.
        printer.printSpaces(PrintCommand.NORMAL_FONT, 4);

        printer.printAllDefault();
    }

    /**
     * Builds the same 31-column receipt on the spool printer. It sends the init command, normal
     * size and one tab stop first, then adds each text followed by its own addNewLine. Size
     * changes are separate addDoubleSize and addNormalSize calls placed before the lines they
     * affect, and printAllDefault is last.
     */
    public void printCoinelReport(
            SpoolPrinter printer,
            Company company) throws IOException {
        printer.sendInitCommand();
        printer.addNormalSize();
        printer.addTabStop();
        printer.addText("-------------------------------");
        printer.addNewLine();

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // The header strings are padded to 31 with the same mobile-number rule as the other
        // layouts. Null, blank or "0" leaves out the phone line.
        companyName = FormatUtils.centerText(company.getName(), 31);
        place = FormatUtils.centerText(company.getPlace(), 31);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        // addDoubleSize stays in force until the next addNormalSize, so the newline after the
        // company name is still issued at double size.
        printer.addDoubleSize();
        printer.addText(companyName);
        printer.addNewLine();
        printer.addNormalSize();

        printer.addText(place);
        printer.addNewLine();
        if (!mobileNo.equals("")) {
            printer.addText(phoneNo);
            printer.addNewLine();
        }

        printer.addText("-------------------------------");
        printer.addNewLine();
        // The title has no size reset of its own. The addNormalSize that follows it is what
        // returns the body lines to normal size.
        printer.addDoubleSize();
        printer.addText("       COLLECTION REPORT");
        printer.addNewLine();

        printer.addNormalSize();
        printer.addNewLine();
        printer.addText("     " + FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));

        printer.addNewLine();
        printer.addNewLine();
        printer.addText("COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate));
        printer.addNewLine();
        printer.addNewLine();
        // Each figure is parsed from its TextView. The label widths match the Analogic layout: 19
        // characters for receipt numbers and 22 for amounts.
        printer.addText("START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));
        printer.addNewLine();
        printer.addText("END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));
        printer.addNewLine();
        printer.addText("                 ------------");
        printer.addNewLine();
        printer.addText("TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));
        printer.addNewLine();
        printer.addText("                  ------------");
        printer.addNewLine();
        printer.addNewLine();

        printer.addText("CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));
        printer.addNewLine();
        printer.addText("CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));
        printer.addNewLine();
        printer.addText("DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));
        printer.addNewLine();
        printer.addText("MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));
        printer.addNewLine();
        printer.addText("                 ------------");
        printer.addNewLine();
        printer.addText("TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));
        printer.addNewLine();
        printer.addText("                 ------------");
        printer.addNewLine();
        printer.addNewLine();

        printer.addText("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.addNewLine();
        printer.addText("SIGN      : ");
        printer.addNewLine();
        printer.addNewLine();
        printer.addText("------------ ****** -----------");
        printer.addNewLine();
        // addNewLines(4) comes after the footer's own newline, giving five line breaks before
        // printAllDefault.
        printer.addNewLines(4);
        printer.printAllDefault();
    }

    /**
     * Every printTextLine call names its own PrintCode font. DOUBLE_HEIGHT_FONT is used for the
     * company name, the title and both totals, and NORMAL_FONT for everything else, so no separate
     * size-switch calls are made. printAllDefault ends the method.
     */
    public void printSoftlandNewReport(
            PrinterService printer,
            Company company)
            throws Exception {
        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "-------------------------------",
                false);

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // Name, place and phone are padded to 31 columns, and the phone line is left out for a
        // null, blank or "0" mobile number.
        companyName = FormatUtils.centerText(company.getName(), 31);
        place = FormatUtils.centerText(company.getPlace(), 31);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        printer.printTextLine(
                PrintCode.DOUBLE_HEIGHT_FONT,
                companyName,
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                place,
                false);

        if (!mobileNo.equals("")) {
            printer.printTextLine(
                    PrintCode.NORMAL_FONT,
                    phoneNo,
                    false);
        }

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "-------------------------------",
                false);

        printer.printTextLine(
                PrintCode.DOUBLE_HEIGHT_FONT,
                "       COLLECTION REPORT",
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "     " + FormatUtils.formatDate(
                        new Date(),
                        "dd/MM/yyyy HH:mm:ss"),
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate),
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        // Receipt numbers and amounts are parsed from the TextViews. The labels give 19 and 22
        // characters of the 31 columns.
        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(startReceiptText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(endReceiptText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "                 ------------",
                false);

        printer.printTextLine(
                PrintCode.DOUBLE_HEIGHT_FONT,
                "TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                        Double.parseDouble(totalReceiptsText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "                  ------------",
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(cashCollectionText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(chequeCollectionText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(ddCollectionText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(moCollectionText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "                 ------------",
                false);

        printer.printTextLine(
                PrintCode.DOUBLE_HEIGHT_FONT,
                "TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                        Double.parseDouble(totalCollectionText.getText().toString())),
                false);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "                 ------------",
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        // As in the Analogic layout, only the collector line passes true as the final argument.
        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "COLLECTOR : " + collectorCode + "-" + collectorName,
                true);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "SIGN      : ",
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 1);

        printer.printTextLine(
                PrintCode.NORMAL_FONT,
                "------------ ****** -----------",
                false);

        printer.printSpaces(PrintCode.NORMAL_FONT, 4);

        printer.printAllDefault();
    }

    /**
     * Softland old layout at 32 columns. The labels carry one extra space compared with the
     * 31-column layouts, and the rules are one dash longer. Each size change sits between two
     * printAll calls, with the font switched back to normal after the second one. Keep that
     * pattern when adding tall lines.
     */
    public void printSoftlandOldReport(
            ModelPrinterService printer,
            Company company)
            throws Exception {
        printer.setNormalFont();
        printer.printText("--------------------------------");

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // The header fields here are padded to 32, matching the 32-dash rules in this method. The
        // phone line still follows the null, blank or "0" rule.
        companyName = FormatUtils.centerText(company.getName(), 32);
        place = FormatUtils.centerText(company.getPlace(), 32);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 32);

        printer.printAll();
        printer.setDoubleFont();
        printer.printText(companyName);
        printer.printAll();
        printer.setNormalFont();
        printer.printText(place);
        // The phone line prints in normal font because setNormalFont follows the printAll after
        // the company name.
        if (!mobileNo.equals("")) {
            printer.printText(phoneNo);
        }
        printer.printText("--------------------------------");

        printer.printAll();
        printer.setDoubleFont();
        printer.printText("       COLLECTION REPORT");
        printer.printAll();
        printer.setNormalFont();
        printer.printSpaces(1);
        // The print-time stamp is indented six spaces here, one more than in the 31-column
        // layouts.
        printer.printText("      " + FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));
        printer.printSpaces(1);

        printer.printText("COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate));
        printer.printSpaces(1);

        // "START RECEIPT NO  : " is 20 characters, leaving 12 of the 32 columns. The amount labels
        // are 23 characters, leaving 9. That is the same room the 31-column layouts give.
        printer.printText("START RECEIPT NO  : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));

        printer.printText("END RECEIPT NO    : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));

        printer.printText("                  ------------");

        printer.printAll();
        printer.setDoubleFont();
        printer.printText("TOTAL RECEIPTS    : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));
        printer.printAll();
        printer.setNormalFont();
        printer.printText("                  ------------");

        printer.printSpaces(1);
        printer.printText("CASH COLLECTION   : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));

        printer.printText("CHEQUE COLLECTION : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));

        printer.printText("DD COLLECTION     : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));

        printer.printText("MO COLLECTION     : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));
        printer.printText("                  ------------");
        printer.printAll();
        printer.setDoubleFont();
        printer.printText("TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));

        printer.printAll();
        printer.setNormalFont();
        printer.printText("                  ------------");
        printer.printSpaces(1);

        printer.printText("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.printText("SIGN      : ");
        printer.printSpaces(1);
        printer.printText("------------ ****** ------------");
        printer.printSpaces(4);
        // The final printAll comes after four blank lines. No font reset follows it because
        // nothing else is printed.
        printer.printAll();
    }

    /**
     * Uses the printer's own alignment instead of padding. Text is passed unpadded while
     * centerAlign is set, and leftAlign is switched on only before the collection-date line, so
     * the header, title and time stamp are centered by the printer. The method declares no checked
     * exception and ends with pauseBriefly.
     */
    public void printPrinter2Report(
            com.dravevo.isolutions.cablenotes.printer2.PrinterService printer,
            Company company) {
        printer.setRegularStyle();
        // The style is reset to regular and then set to bold, so the first rule prints in bold.
        printer.setBoldStyle();
        printer.centerAlign();
        printer.printLine("-------------------------------");

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        companyName = company.getName();
        place = company.getPlace();
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = "Phone No: " + mobileNo;

        // setDoubleHeight applies to the company name. After it only setRegularStyle is called
        // until setNormalSize, which first appears after the title, so the place, phone, rule and
        // title lines rely on setRegularStyle.
        printer.setDoubleHeight();
        printer.printLine(companyName);

        printer.setRegularStyle();
        printer.printLine(place);
        if (!mobileNo.equals("")) {
            printer.printLine(phoneNo);
        }

        printer.printLine("-------------------------------");

        printer.printLine("COLLECTION REPORT");

        printer.setNormalSize();

        printer.setRegularStyle();
        printer.newLine();
        printer.printLine(FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));

        printer.newLine();

        printer.leftAlign();
        printer.printLine("COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate));
        printer.newLine();

        // Body lines use the 31-column labels, but none of them is enlarged. Both totals use plain
        // printLine.
        printer.printLine("START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));

        printer.printLine("END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));

        printer.printLine("                 ------------");

        printer.printLine("TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));
        printer.printLine("                 ------------");

        printer.newLine();
        printer.printLine("CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));

        printer.printLine("CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));

        printer.printLine("DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));

        printer.printLine("MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));

        printer.printLine("                 ------------");

        printer.printLine("TOTAL COLLECTION : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));

        printer.printLine("                 ------------");

        printer.newLine();
        printer.printLine("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.printLine("SIGN      : ");
        printer.newLine();
        printer.printLine("------------ ****** -----------");
        // Four fed lines follow the footer, then a brief pause ends the method.
        printer.feedLines(4);

        printer.pauseBriefly();
    }

    /**
     * Builds the 31-column layout on the queued printer. Settings and alignment are sent first,
     * then each line is added with addText and finished with its own sendLineFeed.
     */
    public void printQueuedReport(
            QueuedPrinter printer,
            Company company)
            throws IOException {
        // sendCenterAlign is overridden by sendLeftAlign before any text is sent, so the header is
        // centered only by the centerText padding to 31.
        printer.sendCenterAlign();
        // sendSettings receives 24*60 and true, the same two values that the printer3 layout
        // passes to setAutoSwitchOffTime.
        printer.sendSettings(24*60, true);
        printer.sendRegularStyle();
        printer.sendLeftAlign();
        printer.addText("-------------------------------");
        printer.sendLineFeed();

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        companyName = FormatUtils.centerText(company.getName(), 31);
        place = FormatUtils.centerText(company.getPlace(), 31);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        // sendDoubleHeight stays in force for the company name until sendRegularStyle. The same
        // pair brackets the title further down.
        printer.sendDoubleHeight();
        printer.addText(companyName);
        printer.sendLineFeed();
        printer.sendRegularStyle();

        printer.addText(place);
        printer.sendLineFeed();
        if (!mobileNo.equals("")) {
            printer.addText(phoneNo);
            printer.sendLineFeed();
        }

        printer.addText("-------------------------------");
        printer.sendLineFeed();
        printer.sendDoubleHeight();
        printer.addText("       COLLECTION REPORT");
        printer.sendLineFeed();

        printer.sendRegularStyle();
        printer.sendLineFeed();
        printer.addText("     " + FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));

        printer.sendLineFeed();
        printer.sendLineFeed();
        printer.addText("COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate));
        printer.sendLineFeed();
        printer.sendLineFeed();
        // Figures are parsed from the TextViews with the same 19- and 22-character labels as the
        // other 31-column layouts.
        printer.addText("START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("                 ------------");
        printer.sendLineFeed();
        printer.addText("TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("                  ------------");
        printer.sendLineFeed();
        printer.sendLineFeed();

        printer.addText("CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("                 ------------");
        printer.sendLineFeed();
        printer.addText("TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));
        printer.sendLineFeed();
        printer.addText("                 ------------");
        printer.sendLineFeed();
        printer.sendLineFeed();

        printer.addText("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.sendLineFeed();
        printer.addText("SIGN      : ");
        printer.sendLineFeed();
        printer.sendLineFeed();
        printer.addText("------------ ****** -----------");
        printer.sendLineFeed();
        // feedLines(4) follows the footer's own line feed. pauseBriefly is the final call.
        printer.feedLines(4);

        printer.pauseBriefly();
    }

    /**
     * Builds the 31-column layout on the printer3 service, with printText for each line and
     * setLargeSize and setNormalSize around the tall lines. Like printPrinter2Report it declares
     * no checked exception, and it ends with pauseTwoSeconds.
     */
    public void printPrinter3Report(
            com.dravevo.isolutions.cablenotes.printer3.PrinterService printer,
            Company company) {
        // Both auto-switch-off calls are made before any text is printed.
        printer.disableAutoSwitchOff();
        printer.setAutoSwitchOffTime(24*60, true);
        printer.setNormalSize();
        printer.setBoldFont();
        printer.printText("-------------------------------");

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // The header is padded to 31, and the phone line is omitted for a null, blank or "0"
        // mobile number.
        companyName = FormatUtils.centerText(company.getName(), 31);
        place = FormatUtils.centerText(company.getPlace(), 31);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 31);

        printer.setLargeSize();
        printer.printText(companyName);

        printer.setNormalSize();

        printer.printText(place);
        if (!mobileNo.equals("")) {
            printer.printText(phoneNo);
        }

        printer.printText("-------------------------------");
        printer.setLargeSize();
        printer.printText("       COLLECTION REPORT");
        // setFont, called with no argument, and then setNormalSize return the body to normal after
        // the large title. Neither total is enlarged in this layout.
        printer.setFont();
        printer.setNormalSize();

        // printSpace gives each single blank line, while printSpaces(4) at the end gives four.
        printer.printSpace();
        printer.printText("     " + FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));

        printer.printSpace();
        printer.printText("COLLECTION DATE   : " + FormatUtils.formatDate(collectionDate));
        printer.printSpace();
        printer.printText("START RECEIPT NO : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));

        printer.printText("END RECEIPT NO   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));

        printer.printText("                 ------------");

        printer.printText("TOTAL RECEIPTS   : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));

        printer.printText("                  ------------");

        printer.printSpace();
        printer.printText("CASH COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));

        printer.printText("CHEQUE COLLECTION: Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));

        printer.printText("DD COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));

        printer.printText("MO COLLECTION    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));

        printer.printText("                 ------------");

        printer.printText("TOTAL COLLECTION  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));

        printer.printText("                 ------------");

        printer.printSpace();
        printer.printText("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.printText("SIGN      : ");
        printer.printSpace();
        printer.printText("------------ ****** -----------");
        printer.printSpaces(4);

        printer.pauseTwoSeconds();
    }


    /**
     * A 24-column fallback used for any printer type not matched in PrintReceiptTask. Only
     * setNormalFont is set, no line is enlarged, and the labels are abbreviated to fit. printAll
     * is the last call.
     */
    public void printCompactReport(
            ModelPrinterService printer,
            Company company)
            throws Exception {
        printer.setNormalFont();
        printer.printText("------------------------");

        String companyName;
        String place;
        String mobileNo;
        String phoneNo;

        // Name, place and phone are padded to 24. The "Phone No: " prefix alone takes 10 of those
        // columns.
        companyName = FormatUtils.centerText(company.getName(), 24);
        place = FormatUtils.centerText(company.getPlace(), 24);
        if (company.getMobileNo() != null
                && !company.getMobileNo().trim().equals("")
                && !company.getMobileNo().equals("0")) {
            mobileNo = company.getMobileNo();
        } else {
            mobileNo = "";
        }
        phoneNo = FormatUtils.centerText("Phone No: " + mobileNo, 24);

        printer.printText(companyName);
        printer.printText(place);
        if (!mobileNo.equals("")) {
            printer.printText(phoneNo);
        }
        printer.printText("------------------------");

        printer.printText("   COLLECTION REPORT");

        printer.printSpaces(1);

        printer.printText("  " + FormatUtils.formatDate(
                new Date(),
                "dd/MM/yyyy HH:mm:ss"));

        printer.printSpaces(1);
        printer.printText("COLL. DATE : " + FormatUtils.formatDate(collectionDate));
        printer.printSpaces(1);
        // "START REC NO: " is 14 characters, leaving 10 of the 24 columns. The amount labels such
        // as "CASH COLL.  : Rs " are 17, leaving 7.
        printer.printText("START REC NO: " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(startReceiptText.getText().toString())));

        printer.printText("END REC NO  : " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(endReceiptText.getText().toString())));

        printer.printText("            ------------");

        printer.printText("TOTAL RECPTS: " + FormatUtils.formatIntegerWidth10(
                Double.parseDouble(totalReceiptsText.getText().toString())));

        printer.printText("            ------------");

        printer.printSpaces(1);
        printer.printText("CASH COLL.  : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(cashCollectionText.getText().toString())));

        printer.printText("CHEQUE COLL.: Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(chequeCollectionText.getText().toString())));

        printer.printText("DD COLL.    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(ddCollectionText.getText().toString())));

        printer.printText("MO COLL.    : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(moCollectionText.getText().toString())));

        printer.printText("            ------------");

        printer.printText("TOTAL COLL. : Rs " + FormatUtils.formatIntegerWidth7(
                Double.parseDouble(totalCollectionText.getText().toString())));

        printer.printText("            ------------");

        printer.printSpaces(1);
        printer.printText("COLLECTOR : " + collectorCode + "-" + collectorName);
        printer.printText("SIGN      : ");
        printer.printSpaces(1);
        // The footer has 8 dashes, a space, 6 stars, a space and 8 dashes, which is exactly 24
        // characters.
        printer.printText("-------- ****** --------");
        printer.printSpaces(4);
        printer.printAll();
    }

    /**
     * Back starts ReportActivity, the same as the cancel button, and super is not called. The
     * default back handling, which finishes the activity, therefore does not run.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the views and listeners and then starts the first load. The order matters because
     * LoadReportTask uses the dialog and all three buttons as soon as it starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reports_layout);

        // The dialog must exist before any task runs, because both tasks call it in onPreExecute.
        progressDialog = new ProgressDialog(this);
        // Both dates start at the current moment, so the first load asks for today's report.
        selectedDate = new Date();
        collectionDate = selectedDate;

        dateButton = findViewById(R.id.reportDateButton);
        // The button shows a fresh new Date rather than selectedDate. At this point both are the
        // same day.
        dateButton.setText(FormatUtils.formatDate(new Date(), "dd-MMM-yyyy"));
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on selectedDate, so reopening it shows the last pick rather
                // than today.
                calendar.setTime(selectedDate);
                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(
                                ReceiptSummaryActivity.this,
                                dateSetListener,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        startReceiptText = findViewById(R.id.startReceiptNoText);
        endReceiptText = findViewById(R.id.endReceiptNoText);
        totalReceiptsText = findViewById(R.id.totalReceipts);
        cashCollectionText = findViewById(R.id.cashCollection);
        chequeCollectionText = findViewById(R.id.chequeCollection);
        ddCollectionText = findViewById(R.id.ddCollection);
        moCollectionText = findViewById(R.id.moCollection);
        totalCollectionText = findViewById(R.id.totalCollection);

        refreshButton = findViewById(R.id.refreshButton);
        printButton = findViewById(R.id.reportPrintButton);
        cancelButton = findViewById(R.id.reportCancelButton);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh loads the report for whatever selectedDate holds when it is clicked.
                new LoadReportTask().execute();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are disabled before startPrint, and PrintReceiptTask re-enables them
                // when it finishes, or startPrint does when no printer is paired.
                refreshButton.setEnabled(false);
                printButton.setEnabled(false);
                cancelButton.setEnabled(false);
                startPrint();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel starts ReportActivity, the same as the back key.
                Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                startActivity(intent);
            }
        });

        // The initial load starts last, after every view and button it touches has been bound.
        new LoadReportTask().execute();
    }
}
