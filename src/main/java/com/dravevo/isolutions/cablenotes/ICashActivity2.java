/*
 * Screen that looks up a cable customer by numeric customer id or by a user-defined id, shows the
 * account summary and per-set-top-box billing preferences, and checks edits before handing off to
 * the payment screen. performSearch starts AccountSummaryLoader: its background step fetches the
 * summary through ReceiptV10Client, and its UI step fills the views, rebuilds the set-top-box list
 * and enables Proceed. The loader writes accountSummary and connectionNo, and the Proceed handler
 * reads them. Proceed runs preference, offline clock, sync and field-format checks in turn, then
 * starts the payment activity for a result and closes this screen when that result returns.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.webservice.ReceiptV10Client;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.util.ListViewUtils;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.BillPreferenceWrapperV10;
import com.dravevo.isolutions.cablenotes.ws.model.v10.CnBillPreferenceV10;

import java.util.Calendar;
import java.util.Date;

public class ICashActivity2 extends BaseActivity {

    private static final String TAG = "ICashActivity2";
    /**
     * Written by loadAccountSummary on the background thread and read by the Proceed handler.
     * Proceed is enabled only in the success branch of showAccountSummary and is disabled again at
     * each new search or failure, so this is non-null whenever Proceed runs.
     */
    private AccountSummaryV10 accountSummary;

    private TextView customerNameTextView;
    private EditText consumerNameEditText;
    private TextView smartCardNoTextView;
    private EditText smartCardNoEditText;
    private TextView setTopBoxNoTextView;
    private EditText settopBoxNoEditText;
    private TextView cafNoTextView;
    private EditText cafNoEditText;
    private TextView mobileNoTextView;
    private EditText mobileNoEditText;
    private TextView addressTextView;

    private TextView billingTypeTextView;
    private TextView fromBillingDateTextView;
    private TextView toBillingDateTextView;
    private TextView connectionStatusTextView;

    private TextView serviceDateTextView;
    private TextView lastDisconnectionDateTextView;
    private TextView lastReconnectionDateTextView;
    private TextView packageTextView;

    private EditText arrearsText;
    private EditText totalDueText;

    private Button searchButton;
    private Button proceedButton;

    private ListView stbList;
    private ArrayAdapter<String> stbAdapter;
    /**
     * Row text starts with this prefix in populateBillPreferences, and preferenceClickListener
     * cuts the set-top-box id out after it, so both places must keep the same text.
     */
    private String settopBoxPrefix = "STB Id : ";

    private EditText customerIdEditText;
    private EditText userDefinedIdEditText;
    private ProgressDialog progressDialog;
    private LinearLayout nameEditableLayout;
    private LinearLayout nameLayout;
    private LinearLayout settopBoxEditableLayout;
    private LinearLayout settopBoxLayout;

    // Holds the found customer id, or "-1" when no customer was found
    private StringBuffer connectionNo;
    /**
     * Copied from the loaded summary in showAccountSummary and forwarded unchanged to the payment
     * screen.
     */
    private double interest;

    /**
     * When true, back and cancel return a result to the caller instead of opening the home screen.
     */
    private boolean fromReports;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CableNotes", "onActivityResult==>resultCode==>" + resultCode);
        // Request code 1 is the payment screen started at the end of the Proceed handler; its
        // outcome is passed straight back to this activity's caller.
        switch (requestCode) {
            case 1:
                // Any result other than OK, including the user backing out of payment, becomes
                // RESULT_CANCELED, and this screen then finishes in both cases.
                setResult(resultCode != Activity.RESULT_OK ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        getIntent());
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed()", "onBackPressed()");
        // super is not called, so the default back behaviour never runs; which way the screen is
        // left depends only on fromReports.
        if (!fromReports) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
        } else {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icash_layout2);
        // One dialog instance is reused by every search: onPreExecute shows it and
        // showAccountSummary dismisses it.
        progressDialog = new ProgressDialog(this);

        BillCollectorV8 billCollector = (new BillCollectorDao(this)).getBillCollector();
        // Location tracking starts only when the stored bill collector settings enable GPS.
        if (billCollector.isEnableGps()) {
            LocationTracker.getInstance(this).startTracking();
        }

        stbList = (ListView) findViewById(R.id.stb_list);
        stbAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        stbList.setAdapter(stbAdapter);
        stbList.setOnItemClickListener(preferenceClickListener);
        // Resizes the list to fit its rows; this is repeated after every refill and after a failed
        // search, because the row count changes.
        ListViewUtils.fitHeightToContent(stbList);

        nameEditableLayout = (LinearLayout) findViewById(R.id.nameEditableLayout);
        nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        // Only the visible layout changes; consumerNameEditText is still filled on every
        // successful search and is always the value Proceed reads for the name.
        if (billCollector.isEnableNameEditing()) {
            nameEditableLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
        }

        settopBoxEditableLayout = (LinearLayout) findViewById(R.id.settopBoxEditableLayout);
        settopBoxLayout = (LinearLayout) findViewById(R.id.settopBoxLayout);
        // Same switch for the set-top-box fields: Proceed always compares the edit text values,
        // whichever layout is shown.
        if (billCollector.isEnableSettopboxEditing()) {
            settopBoxEditableLayout.setVisibility(View.VISIBLE);
            settopBoxLayout.setVisibility(View.GONE);
        }

        customerIdEditText = (EditText) findViewById(R.id.customerIdEditText);
        userDefinedIdEditText = (EditText) findViewById(R.id.userDefinedIdEditText);
        customerNameTextView = (TextView) findViewById(R.id.customerNameTextView);
        consumerNameEditText = (EditText) findViewById(R.id.consumerNameEditText);
        serviceDateTextView = (TextView) findViewById(R.id.serviceDateTextView);
        lastDisconnectionDateTextView = (TextView) findViewById(R.id.lastDisconnectionDateTextView);
        lastReconnectionDateTextView = (TextView) findViewById(R.id.lastReconnectionDateTextView);
        packageTextView = (TextView) findViewById(R.id.packageTextView);

        setTopBoxNoTextView = (TextView) findViewById(R.id.setTopBoxNoTextView);
        settopBoxNoEditText = (EditText) findViewById(R.id.settopBoxNoEditText);

        smartCardNoTextView = (TextView) findViewById(R.id.smartCardNoTextView);
        smartCardNoEditText = (EditText) findViewById(R.id.smartCardNoEditText);

        cafNoTextView = (TextView) findViewById(R.id.cafNoTextView);
        cafNoEditText = (EditText) findViewById(R.id.cafNoEditText);

        mobileNoTextView = (TextView) findViewById(R.id.mobileNoTextView);
        mobileNoEditText = (EditText) findViewById(R.id.mobileNoEditText);

        // With editing off, the field still shows the loaded number, so the name-change path in
        // Proceed sees an unchanged mobile number.
        if (!billCollector.isEnableMobileNoEditing()) {
            mobileNoEditText.setFocusable(false);
            mobileNoEditText.setEnabled(false);
        }

        addressTextView = (TextView) findViewById(R.id.addressTextView);
        billingTypeTextView = (TextView) findViewById(R.id.billingTypeTextView);
        fromBillingDateTextView = (TextView) findViewById(R.id.fromBillingDateTextView);
        toBillingDateTextView = (TextView) findViewById(R.id.toBillingDateTextView);
        connectionStatusTextView = (TextView) findViewById(R.id.connectionStatusTextView);
        arrearsText = (EditText) findViewById(R.id.arrearsText);
        totalDueText = (EditText) findViewById(R.id.totalDueText);

        // The default result is cancelled, so leaving by any path other than a completed payment
        // reports cancellation.
        setResult(Activity.RESULT_CANCELED);
        connectionNo = new StringBuffer();
        // "-1" marks that no customer is loaded; Proceed refuses to continue while connectionNo
        // holds exactly this text.
        connectionNo.append("-1");

        Intent intent = getIntent();
        String customerNo = intent.getStringExtra("CUSTOMER_NO");
        fromReports = intent.getBooleanExtra("IS_FORM_REPORTS", false);

        proceedButton = (Button) findViewById(R.id.cashProceedButton);
        // Proceed stays disabled until a search succeeds, which keeps accountSummary non-null
        // inside its handler.
        proceedButton.setEnabled(false);

        customerIdEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Touching one id field clears the other, so only one kind of id is normally
                // searched. Returning false lets the touch still give focus and place the cursor.
                userDefinedIdEditText.setText("");
                return false;
            }
        });

        userDefinedIdEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                customerIdEditText.setText("");
                return false;
            }
        });

        searchButton = (Button)findViewById(R.id.iCashSearchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box must have billing preferences chosen; a billMasterId of zero or less
                // means none. The message names the box by smart card number, or by set-top-box
                // number when that is null.
                for (BillPreferenceWrapperV10 billPreferenceWrapper: accountSummary.getBillPreferenceList()) {
                    Long billMasterId = billPreferenceWrapper.getBillPreference().getBillMasterId();
                    if (billMasterId <= 0) {
                        String deviceNo = billPreferenceWrapper.getBillPreference().getSetTopBox().getSmartCardNo();
                        if (deviceNo == null) {
                            deviceNo = billPreferenceWrapper.getBillPreference().getSetTopBox().getSettopBoxNo();
                        }
                        DeviceHelper.showMessage(ICashActivity2.this, "Please select preferences for Settop Box: " + deviceNo + " by clicking on the list show above");
                        return;
                    }
                }

                CompanyDao companyDao = new CompanyDao(ICashActivity2.this);
                BillCollectorDao billCollectorDao = new BillCollectorDao(ICashActivity2.this);
                // The clock and sync checks run only when both the bill collector and the company
                // allow offline collection; otherwise the flow goes straight to field validation.
                if (billCollectorDao.getBillCollector().isEnableOffline() && companyDao.isOfflineCollectionEnabled()) {
                    Company company = companyDao.getCurrentCompany();
                    //------------------------- Check Time Zone ------------------------
                    if (!DeviceHelper.isIndiaTimeZone()) {
                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The dialog offers the system date settings screen. The intent needs
                        // FLAG_ACTIVITY_NEW_TASK because it is started from outside this task's
                        // normal flow.
                        DeviceHelper.showDialogWithAction(ICashActivity2.this, "Invalid Time Zone",
                                "CableNotes app requires time zone as 'Asia/Calcutta' OR 'India Standard Time' OR 'IST +5:30'\n\n" +
                                        "Open Date & Time Settings settings", "Change Time Zone", intent);
                        return;
                    }
                    //------------------------ Check Server Time -----------------------

                    Date serverDate = new Date(company.getServerDate());
                    Calendar serverCal = Calendar.getInstance();
                    serverCal.setTime(serverDate);
                    Calendar currentCal = Calendar.getInstance();
                    Date currentDate = currentCal.getTime();
                    // The device clock being earlier than the last known server time means the
                    // phone's date is wrong. For example, server 10:00 and device 09:30 on the
                    // same day blocks Proceed.
                    if (currentDate.getTime() < serverDate.getTime()) {
                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String message = "Please set proper date & time in mobile (Last known Server Time is " + FormatUtils.formatDate(serverDate, "dd-MMM-yyyy hh:mm:ss a") + "); " +
                                "Set proper date & time in settings";
                        DeviceHelper.showDialogWithAction(ICashActivity2.this, "Incorrect Date & Time", message, "Change Date & Time", intent);
                        return;
                    }

                    // Data counts as stale if the year or month differs, or if the device is three
                    // or more days ahead in the same month. For example, server day 10 and device
                    // day 13 gives 3 and is blocked, while device day 12 passes.
                    if (currentCal.get(Calendar.YEAR) != serverCal.get(Calendar.YEAR) ||
                            currentCal.get(Calendar.MONTH) != serverCal.get(Calendar.MONTH) ||
                            currentCal.get(Calendar.DAY_OF_MONTH) - serverCal.get(Calendar.DAY_OF_MONTH) >= 3) {
                        Intent intent = new Intent(ICashActivity2.this, SyncMasterDataActivity.class);
                        String message = "Data is out of Sync, Goto Sync option & Smart Sync data to proceed in offline mode";
                        DeviceHelper.showDialogWithAction(ICashActivity2.this, "Out of Sync", message, "Open Sync Option", intent);
                        return;
                    }

                    // Compares the server and device dates as year-month text, such as "202401",
                    // so data from a previous month sends the user to sync.
                    String serverYearMonth = FormatUtils.formatDate(new Date(company.getServerDate()), "yyyyMM");
                    String currentYearMonth = FormatUtils.formatDate(new Date(), "yyyyMM");
                    if (!serverYearMonth.equals(currentYearMonth)) {
                        Intent intent = new Intent(ICashActivity2.this, SyncMasterDataActivity.class);
                        String message = "Data not synced yet, Goto Sync option & sync data to proceed in offline mode";
                        DeviceHelper.showDialogWithAction(ICashActivity2.this, "Out of Sync", message, "Open Sync Option", intent);
                        return;
                    }
                }

                Editable customerId = customerIdEditText.getText();
                Editable userDefinedId = userDefinedIdEditText.getText();

                // An error is raised only when both id fields are blank; a non-blank user-defined
                // id clears the error raised by an empty customer id.
                boolean showError = false;
                if (customerId == null || customerId.toString().trim().equals("")) {
                    showError = true;
                }

                if (userDefinedId != null && !userDefinedId.toString().trim().equals("")) {
                    showError = false;
                }

                if (showError) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Customer Id/User Defined Id required");
                    return;
                }

                // connectionNo is emptied at the start of each search and then gets either the
                // customer id or "-1" from showAccountSummary, so this also catches a search that
                // failed.
                if (connectionNo.toString().equals("-1")) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Customer not found");
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), ICashPaymentActivity2.class);
                intent.putExtra("connectionNo", connectionNo.toString());

                String mobNo = mobileNoEditText.getText().toString();
                String oldValue = accountSummary.getMobileNo() != null ? accountSummary.getMobileNo() : "";
                // The customer record counts as changed when the mobile number differs from the
                // loaded one. A null stored number counts as an empty string, so an untouched
                // empty field is not a change.
                boolean updateCustomer = !oldValue.equals(mobNo);

                String name = "";
                if (consumerNameEditText.getText() != null) {
                    name = consumerNameEditText.getText().toString();
                }
                oldValue = accountSummary.getName();
                if (!oldValue.equals(name)) {
                    updateCustomer = true;
                }

                // The mobile format is checked only when the name or mobile changed and a number
                // was entered. "0987654321" fails the leading-zero rule, and "98765" fails the
                // 10-character length rule.
                if (updateCustomer && !mobNo.equals("")) {
                    if (mobNo.startsWith("0")) {
                        DeviceHelper.showMessage(ICashActivity2.this, "Mobile no should not start with zero..!!");
                        return;
                    }

                    if (mobNo.length() != 10) {
                        DeviceHelper.showMessage(ICashActivity2.this, "Mobile no should 10 digits..!!");
                        return;
                    }
                }

                // A changed customer record must keep a non-empty name, even when only the mobile
                // number was edited.
                if (updateCustomer && name.equals("")) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Name required..!!");
                    return;
                }

                String settopboxNo = accountSummary.getSettopBoxNo();
                oldValue = settopboxNo == null ? "" : settopboxNo;
                String newValue = settopBoxNoEditText.getText().toString();
                // updateSettopBox becomes true if any of the set-top-box, smart card or CAF values
                // differ from the loaded ones, with null stored values treated as empty.
                boolean updateSettopBox = !oldValue.equals(newValue);

                // The length limit applies to any non-empty value, whether or not it changed, so a
                // loaded value over 30 characters also blocks Proceed.
                if (!newValue.equals("") && newValue.length() > 30) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Settop box no can't exceed 30 digits");
                    return;
                }

                String smartCardNo = accountSummary.getSmartCardNo();
                oldValue = smartCardNo == null ? "" : smartCardNo;
                newValue = smartCardNoEditText.getText().toString();
                updateSettopBox = updateSettopBox || !oldValue.equals(newValue);

                if (!newValue.equals("") && newValue.length() > 30) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Smart Card No can't exceed 30 digits");
                    return;
                }

                String cafNo = accountSummary.getCafNo();
                oldValue = cafNo == null ? "" : cafNo;
                newValue = cafNoEditText.getText().toString();
                updateSettopBox = updateSettopBox || !oldValue.equals(newValue);

                // A non-empty CAF number must be 3 to 30 characters long. "AB" is rejected as
                // incomplete, and an empty value is accepted.
                if (!newValue.equals("")) {
                    if (newValue.length() < 3) {
                        DeviceHelper.showMessage(ICashActivity2.this, "Please enter full CAF No!!");
                        return;
                    }

                    if (newValue.length() > 30) {
                        DeviceHelper.showMessage(ICashActivity2.this, "CAF No can't exceed 30 digits");
                        return;
                    }
                }


                // The current text of all three device fields is sent even when updateSettopBox is
                // false; the flag tells the payment screen whether they changed.
                intent.putExtra("updateSettopBox", updateSettopBox);
                intent.putExtra("settopBoxNo", settopBoxNoEditText.getText().toString());
                intent.putExtra("smartCardNo", smartCardNoEditText.getText().toString());
                intent.putExtra("cafNo", cafNoEditText.getText().toString());


                intent.putExtra("updateCustomer", updateCustomer);
                intent.putExtra("mobileNo", mobNo);
                intent.putExtra("name", name);

                intent.putExtra("towards", "BILL");
                intent.putExtra("ob", accountSummary.getOb());
                intent.putExtra("cb", accountSummary.getCb());
                // The arrears field is prefilled with the monthly charge but can be edited. Empty
                // or non-numeric text, such as "", throws NumberFormatException and stops Proceed
                // with a message.
                double arrears;
                try {
                    arrears = Double.parseDouble(arrearsText.getText().toString());
                } catch (NumberFormatException e) {
                    DeviceHelper.showMessage(ICashActivity2.this, "Please enter valid arrears amount");
                    return;
                }
                intent.putExtra("arrears", arrears);
                intent.putExtra("interest", interest);
                intent.putExtra("totalDue", accountSummary.getTotalDue());
                intent.putExtra("fc", accountSummary.getFc());
                intent.putExtra("paidAmount", accountSummary.getPaidAmount());
                intent.putExtra("serviceTax", accountSummary.getServiceTax());
                intent.putExtra("entertainmentTax", accountSummary.getEntertainmentTax());
                intent.putExtra("adjustments", accountSummary.getAdjustments());
                // The whole summary object is also passed, alongside the single amounts taken from
                // it above.
                intent.putExtra("accountSummaryObj", accountSummary);
                if (fromReports) {
                    intent.putExtra("IS_FROM_REPORTS", fromReports);
                }
                // Request code 1 is handled in onActivityResult, which finishes this screen after
                // the payment flow returns.
                startActivityForResult(intent, 1);
            }
        });

        // onResume runs the search for a customer number passed in.
        if(customerNo != null) {
            customerIdEditText.setText(customerNo);
        }
    }

    private AdapterView.OnItemClickListener preferenceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The first line of the row text is "STB Id : <id>", built by populateBillPreferences.
            // For "STB Id : 4521\n..." the substring after the prefix gives "4521".
            String rowText = ((TextView) v).getText().toString();
            String[] rowLines = rowText.split("\n");
            String line = rowLines[0];
            String settopBoxId = line.substring(line.indexOf(settopBoxPrefix) + settopBoxPrefix.length());

            BillCollectorDao billCollectorDao = new BillCollectorDao(v.getContext());
            // The stored collector token goes with the box id so the preference page can be opened
            // for this collector.
            String token = billCollectorDao.getBillCollector().getToken();

            // Below Lollipop the preference page opens in an external browser by URL. On newer
            // versions it opens in WebViewActivity, which gets the id and token as extras.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                String url = "https://crm.example/mobile-crm/index.html#/preferencedetails/" + settopBoxId + "/0?token=" + token;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A fixed browser package is tried first. If it is not installed,
                // ActivityNotFoundException is caught and the package is cleared, so any app that
                // handles the URL can open it.
                intent.setPackage("com.android.chrome");
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setPackage(null);
                    v.getContext().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("SETTOPBOX_ID", settopBoxId);
                intent.putExtra("TOKEN", token);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A search runs on every resume while either id field holds text. This covers the customer
        // number prefilled in onCreate and refreshes the data after returning from the preference
        // page.
        String customerNoStr = customerIdEditText.getText().toString().trim();
        String userDefinedIdStr = userDefinedIdEditText.getText().toString().trim();

        if (FormatUtils.isNotBlank(customerNoStr) || FormatUtils.isNotBlank(userDefinedIdStr)) {
            performSearch();
        }
    }

    public void performSearch() {
        // connectionNo is emptied here and refilled only when the loader finishes; Search and
        // Proceed stay disabled until then, so a second search cannot start at the same time.
        connectionNo.setLength(0);
        searchButton.setEnabled(false);
        proceedButton.setEnabled(false);
        AccountSummaryLoader accountSummaryLoader = new AccountSummaryLoader();
        // Argument order matters: index 0 is the customer id and index 1 is the user-defined id,
        // both trimmed, as read in loadAccountSummary.
        accountSummaryLoader.execute(customerIdEditText.getText().toString().trim(), userDefinedIdEditText.getText().toString().trim());
    }

    private void populateBillPreferences() {
        // The adapter is cleared first, so a null summary leaves an empty list.
        stbAdapter.clear();

        if (accountSummary != null) {
            for (BillPreferenceWrapperV10 billPreferenceWrapper : accountSummary.getBillPreferenceList()) {
                CnBillPreferenceV10 cnBillPreference = billPreferenceWrapper.getBillPreference();
                String settopBoxNo = cnBillPreference.getSetTopBox().getSettopBoxNo();
                String smartCardNo = cnBillPreference.getSetTopBox().getSmartCardNo();

                StringBuilder builder = new StringBuilder();
                builder.append(settopBoxPrefix);
                builder.append(cnBillPreference.getSetTopBoxId());
                builder.append("\n");

                Long billMasterId = cnBillPreference.getBillMasterId();
                // A billMasterId above zero means preferences were chosen, and only then are the
                // period and charge lines added. Otherwise a warning line is shown, matching the
                // check in Proceed.
                if (billMasterId > 0) {
                    builder.append("[" + FormatUtils.formatDate(cnBillPreference.getStartDate(), "dd-MMM-yy"));
                    builder.append(" TO " + FormatUtils.formatDate(cnBillPreference.getEndDate(), "dd-MMM-yy") + "]");
                    builder.append("\n");
                } else {
                    builder.append("PREFERENCES NOT SELECTED!!\n");
                }

                builder.append("SC No: " + (smartCardNo != null ? smartCardNo : "") + "\n");
                builder.append("STB No: " + (settopBoxNo != null ? settopBoxNo : "") + "\n");

                if (billMasterId > 0) {
                    builder.append("Subscription Charges: Rs" + cnBillPreference.getTotal() + "\n");
                    builder.append("Adj: Rs" + cnBillPreference.getAdjustment() + ", Service Charge: Rs" + cnBillPreference.getServiceCharge() + "\n");
                    builder.append("GST @" + cnBillPreference.getGstPer() + "%: Rs" + cnBillPreference.getGstAmount() + "\n");
                    builder.append("Total: Rs" + cnBillPreference.getGrandTotal());
                }

                // Row order follows getBillPreferenceList, one row per preference.
                stbAdapter.add(builder.toString());
            }
        }
        ListViewUtils.fitHeightToContent(stbList);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground does the network
     * call off it. errorMessage carries a failure's text from the background step to
     * showAccountSummary.
     */
    private class AccountSummaryLoader extends AsyncTask<String, Void, AccountSummaryV10> {
        private String errorMessage;

        @Override
        protected AccountSummaryV10 doInBackground(String... strings) {
            return loadAccountSummary(strings);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user cannot act on the screen during a load.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(AccountSummaryV10 accountSummary) {
            showAccountSummary(accountSummary);
        }

        protected AccountSummaryV10 loadAccountSummary(String... arguments) {

            ReceiptV10Client client = new ReceiptV10Client(ICashActivity2.this);
            try {
                String customerNo = arguments[0];
                String userDefinedId = arguments[1];

                // A non-empty customer id takes priority over the user-defined id. Long.parseLong
                // throws for text such as "12a", and the catch below turns that into a failed
                // search that shows the exception message.
                if (!customerNo.equals("")) {
                    Long customerNoLong = Long.parseLong(customerNo);
                    accountSummary = client.getAccountSummaryV10(customerNoLong);
                } else if (!userDefinedId.equals("")) {
                    accountSummary = client.getAccountSummaryV10ByUserDefinedId(userDefinedId);
                }

                if (accountSummary != null) {
                    // Before storing the app version sent by the server, the currently stored
                    // version is saved as the old version, so both values are kept.
                    int oldVersion = FormatUtils.getAppVersion(getApplicationContext());
                    FormatUtils.setOldAppVersion(getApplicationContext(), oldVersion);

                    int appVer = accountSummary.getAppVer();
                    FormatUtils.setAppVersion(getApplicationContext(), appVer);
                }

                return accountSummary;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();

                accountSummary = null;
            }
            return accountSummary;
        }

        protected void showAccountSummary(AccountSummaryV10 accountSummary) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            // On failure every field and the box list are blanked, so no details from a previous
            // customer remain. connectionNo gets "-1" and Proceed stays disabled.
            if(accountSummary == null) {
                DeviceHelper.showMessage(ICashActivity2.this, errorMessage);
                stbAdapter.clear();
                ListViewUtils.fitHeightToContent(stbList);

                customerNameTextView.setText("");
                consumerNameEditText.setText("");
                settopBoxNoEditText.setText("");
                setTopBoxNoTextView.setText("");
                smartCardNoEditText.setText("");
                smartCardNoTextView.setText("");
                cafNoEditText.setText("");
                cafNoTextView.setText("");
                serviceDateTextView.setText("");
                lastReconnectionDateTextView.setText("");
                lastDisconnectionDateTextView.setText("");
                packageTextView.setText("");
                mobileNoEditText.setText("");
                mobileNoTextView.setText("");
                addressTextView.setText("");
                arrearsText.setText("");
                totalDueText.setText("");
                billingTypeTextView.setText("");
                fromBillingDateTextView.setText("");
                toBillingDateTextView.setText("");
                connectionStatusTextView.setText("");
                connectionNo.append("-1");

                proceedButton.setEnabled(false);
            } else {
                Log.d("PREFERENCE_LIST", "SIZE: " + accountSummary.getBillPreferenceList().size());
                for (BillPreferenceWrapperV10 billPreferenceWrapper: accountSummary.getBillPreferenceList()) {
                    Log.d("PREFERENCE_LIST", "BillMasterId: " + billPreferenceWrapper.getBillPreference().getBillMasterId());
                }
                // The list is rebuilt before Proceed is enabled, because the preference check in
                // Proceed walks the same summary list that these rows show.
                populateBillPreferences();
                proceedButton.setEnabled(true);

                consumerNameEditText.setText(accountSummary.getName());
                customerNameTextView.setText(accountSummary.getName());

                String settopBoxNo = accountSummary.getSettopBoxNo();
                // Null numbers become empty strings, matching the null-as-empty comparison in
                // Proceed, so an unchanged field is not counted as an edit.
                settopBoxNo = (settopBoxNo != null ? settopBoxNo : "");

                String smartCardNo = accountSummary.getSmartCardNo();
                smartCardNo = (smartCardNo != null ? smartCardNo : "");

                String cafNo = accountSummary.getCafNo();
                cafNo = (cafNo != null ? cafNo : "");


                settopBoxNoEditText.setText(settopBoxNo);
                setTopBoxNoTextView.setText(settopBoxNo);
                smartCardNoEditText.setText(smartCardNo);
                smartCardNoTextView.setText(smartCardNo);
                cafNoEditText.setText(cafNo);
                cafNoTextView.setText(cafNo);

                serviceDateTextView.setText(FormatUtils.formatDate(new Date(accountSummary.getServiceDate()), "dd-MMM-yyyy"));

                String dateStr = "";

                // A date of zero or less leaves the field blank instead of formatting it as a real
                // date.
                if (accountSummary.getLastDisconnectionDate() > 0) {
                    dateStr = FormatUtils.formatDate(new Date(accountSummary.getLastDisconnectionDate()), "dd-MMM-yyyy");
                }

                lastDisconnectionDateTextView.setText(dateStr);

                dateStr = "";
                if (accountSummary.getLastReconnectionDate() > 0) {
                    dateStr = FormatUtils.formatDate(new Date(accountSummary.getLastReconnectionDate()), "dd-MMM-yyyy");
                }
                lastReconnectionDateTextView.setText(dateStr);

                packageTextView.setText(accountSummary.getPackageName());

                if (accountSummary.getMobileNo() != null) {
                    mobileNoEditText.setText(accountSummary.getMobileNo());
                    mobileNoTextView.setText(accountSummary.getMobileNo());
                } else {
                    mobileNoEditText.setText("");
                    mobileNoTextView.setText("");
                }

                addressTextView.setText(accountSummary.getAddress());

                // Arrears starts as the monthly charge, and total due shows the closing balance
                // from the summary.
                arrearsText.setText("" + accountSummary.getMonthlyCharge());
                totalDueText.setText("" + accountSummary.getCb());

                // connectionNo was emptied in performSearch, so after this append it holds only
                // this customer's id, which is passed to the payment screen.
                connectionNo.append("" + accountSummary.getCustomerId());

                billingTypeTextView.setText(accountSummary.getConnectionType() + "-" + accountSummary.getBillingCycle());
                fromBillingDateTextView.setText(FormatUtils.formatDate(new Date(accountSummary.getFromBillingDate()), "dd-MMM-yy"));
                toBillingDateTextView.setText(FormatUtils.formatDate(new Date(accountSummary.getToBillingDate()), "dd-MMM-yy"));
                connectionStatusTextView.setText(accountSummary.getConnectionStatus());
                interest = accountSummary.getInterest();

                // The keyboard is hidden after a successful load so the filled details can be
                // seen.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerIdEditText.getWindowToken(), 0);
            }
            // Search is enabled again in both branches, while Proceed is enabled only on success.
            searchButton.setEnabled(true);
        }
    }
}
