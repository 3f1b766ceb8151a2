/*
 * Shows a per-collector cash summary for one chosen day, fetched from a remote receipt service and
 * listed under a leading TOTAL row. Choosing a date, pressing refresh or opening the screen starts
 * LoadReportTask. The task copies selectedDate into reportDate, fetches into the shared
 * reportWrapper field, and has populateReport rebuild the rows from that field. Tapping a row
 * parses its text back into a code and name and opens the detailed report for reportDate.
 * onDestroy clears the progress dialog field, and a task that finishes afterwards checks it and
 * skips its UI update.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.ws.model.BcCashReport;
import com.dravevo.isolutions.cablenotes.ws.model.BcCashReportWrapper;

import java.util.Calendar;
import java.util.Date;

public class BillCollectorSummaryReportActivity extends BaseActivity {
    private Button dateButton;
    /**
     * The date shown on the button and chosen in the picker; it becomes the report date only when
     * a load starts.
     */
    private Date selectedDate;
    /**
     * The date of the last load started; row taps pass this, not selectedDate, to the detailed
     * report.
     */
    private Date reportDate;

    private ArrayAdapter<String> listAdapter;
    private ListView reportList;
    private Button refreshButton;
    private ProgressDialog progressDialog;
    private BcCashReportWrapper reportWrapper;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view;
            // Rows are the newline-joined text built in populateReport: the first line is the
            // collector code and the second the name.
            String[] s = tv.getText().toString().split("\n");
            String bcCode = s[0];
            // The TOTAL row adds up every collector, so a tap on it opens nothing.
            if (bcCode.equals("TOTAL")) return;
            String bcName = s[1];
            Intent intent = new Intent(view.getContext(), BillCollectorDetailedReportActivity.class);
            intent.putExtra("BC_CODE", bcCode);
            intent.putExtra("BC_NAME", bcName);
            // Passed as epoch milliseconds.
            intent.putExtra("SELECTED_DATE", reportDate.getTime());
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back starts the report screen and does not call super, so back does not finish this
        // activity.
        Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_collector_summary_report);
        progressDialog = new ProgressDialog(this);

        // Both dates start at the current moment, so the first load reports today.
        this.selectedDate = new Date();
        this.reportDate = selectedDate;
        this.dateButton = (Button) findViewById(R.id.reportDateButton);
        this.dateButton.setText(FormatUtils.formatDate(reportDate, "dd-MMM-yyyy"));
        this.dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the last chosen date, which can differ from the loaded one.
                calendar.setTime(selectedDate);
                DatePickerDialog datePicker = new DatePickerDialog(BillCollectorSummaryReportActivity.this,
                        dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        this.listAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        this.reportList = (ListView) findViewById(R.id.list);
        this.reportList.setAdapter(this.listAdapter);
        this.reportList.setOnItemClickListener(itemClickListener);

        this.refreshButton = (Button) findViewById(R.id.refreshButton);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButton.setEnabled(false);
                new LoadReportTask().execute();
            }
        });

        // The first load starts as soon as the views are wired.
        new LoadReportTask().execute();

    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts from the current time and overwrites only year, month and day, so the chosen
            // date keeps the current time of day; monthOfYear is zero-based, as Calendar.MONTH
            // expects.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, monthOfYear);
            calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = calendar1.getTime();
            dateButton.setText(FormatUtils.formatDate(selectedDate, "dd-MMM-yyyy"));
            // Each date choice reloads at once; reportDate catches up in onPreExecute.
            new LoadReportTask().execute();
        }
    };

    private void populateReport() {
        // Clearing first means a null wrapper leaves an empty list with no TOTAL row.
        this.listAdapter.clear();
        if(this.reportWrapper == null) return;
        // Sums are built as longs over every collector; for example, day amounts of 150 and 250
        // give a TOTAL row reading DAY AMOUNT: Rs 400.
        long dayCount=0, dayAmount=0, monthCount=0, monthAmount=0;
        for (BcCashReport report : this.reportWrapper.getList()) {
            dayCount+=report.getDayCount();
            dayAmount+=report.getDayAmount();
            monthCount+=report.getMonthCount();
            monthAmount+=report.getMonthAmount();
        }
        this.listAdapter.add("TOTAL\n" + "DAY COUNT: " + dayCount + "\n" + "DAY AMOUNT: Rs " + dayAmount
                + "\n" + "MONTH COUNT: " + monthCount + "\n" + "MONTH AMOUNT: Rs " + monthAmount);
        for (BcCashReport report : this.reportWrapper.getList()) {
            this.listAdapter.add(report.getCode() + "\n" + report.getName() + "\n" + "Day Count: " + report.getDayCount() + "\n"
                    + "Day Amount: Rs " + report.getDayAmount() + "\n" + "Month Count: " + report.getMonthCount() + "\n" + "Month Amount: Rs " + report.getMonthAmount());
        }

    }

    private class LoadReportTask extends AsyncTask<Void, Integer, BcCashReportWrapper> {
        private String errorMessage;

        @Override
        protected BcCashReportWrapper doInBackground(Void... params) {
            ReceiptRemoteService service = new ReceiptRemoteService(BillCollectorSummaryReportActivity.this);
            try {
                // The shared field is written on the worker thread, and populateReport later reads
                // that field rather than the returned value. If the call throws, the field keeps
                // its previous value. The date is sent as ddMMyyyy text, so day 5 of month 3
                // becomes 0503 followed by the four-digit year.
                reportWrapper = service.getBcCashReport(DeviceHelper.getDeviceId(), FormatUtils.formatDate(reportDate, "ddMMyyyy"));
                return reportWrapper;
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BcCashReportWrapper result) {
            // A null dialog means onDestroy has run, so the result is dropped.
            if (progressDialog == null) return;
            showReport(result);
        }

        @Override
        protected void onPreExecute() {
            // The chosen date is copied on the UI thread before the fetch, so the request and
            // later row taps use the same date.
            reportDate = selectedDate;
            refreshButton.setEnabled(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        private void showReport(BcCashReportWrapper response) {
            if (progressDialog != null) progressDialog.dismiss();
            // A null result comes from either an exception or a null service reply. The list is
            // emptied in both cases, and errorMessage is set only in the exception case.
            if (response != null) {
                populateReport();
            } else {
                listAdapter.clear();
                DeviceHelper.showMessage(BillCollectorSummaryReportActivity.this, this.errorMessage);
            }
            // Re-enabled after both success and failure.
            refreshButton.setEnabled(true);
        }
    }
}
