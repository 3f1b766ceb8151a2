/*
 * Looks up one cable customer by numeric customer id or by user-defined id, shows the account
 * summary, and lets the collector edit contact and device details before handing everything to
 * ICashPaymentActivity for cash collection. onCreate wires the views and listeners. The search
 * button runs AccountLoadTask, whose background step fetches the summary from ReceiptRemoteService
 * and whose UI step fills or clears the screen and enables the proceed button. The shared fields
 * connectionNo and accountSummary carry the loaded customer from that task to the proceed and
 * payment-link handlers, so those handlers only act after a search. The proceed handler first
 * applies offline-mode date checks, then validates the edits and starts the payment screen with
 * request code 1, and PaymentLinkTask asks the service to send a payment link for the loaded
 * customer.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.webservice.ReceiptRemoteService;
import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.services.LocationTracker;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.ws.model.v10.AccountSummaryV10;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.Calendar;
import java.util.Date;

/**
 * Screen state lives in the fields below. The two AsyncTask inner classes update them from their
 * UI-thread callbacks, except accountSummary, which loadAccount assigns on the background thread.
 */
public class ICashActivity extends BaseActivity {

    private EditText customerIdEditText;
    private EditText userDefinedIdEditText;
    private TextView customerNameView;
    private EditText consumerNameEditText;
    private TextView setTopBoxNoView;
    private EditText settopBoxNoEditText;
    private TextView smartCardNoView;
    private EditText smartCardNoEditText;
    private TextView cafNoView;
    private EditText cafNoEditText;
    private TextView mobileNoView;
    private EditText mobileNoEditText;
    private TextView addressView;
    private EditText arrearsEditText;
    private EditText totalDueEditText;
    private Button searchButton;
    private Button cashProceedButton;

    private TextView serviceDateView;
    private TextView lastDisconnectionDateView;
    private TextView lastReconnectionDateView;
    private TextView packageView;

    private TextView billingTypeView;
    private TextView fromBillingDateView;
    private TextView toBillingDateView;
    private TextView connectionStatusView;

    private ProgressDialog progressDialog;

    // Holds the found customer id, or "-1" when no customer is loaded
    private StringBuffer connectionNo;
    /**
     * Interest from the last successful load. It is only reassigned when a load succeeds and is
     * passed unchanged to the payment screen as the interest extra.
     */
    private double interest;
    /**
     * Last loaded summary, or null before any search and after a failed one. The proceed handler
     * reads its balances, name, mobile and device numbers both to build the payment extras and to
     * detect edits.
     */
    private AccountSummaryV10 accountSummary;

    /**
     * Read from the IS_FORM_REPORTS extra. It decides what back does and whether IS_FROM_REPORTS
     * is forwarded to the payment screen.
     */
    private boolean isFromReports;
    /**
     * The name rows and the set-top box rows each pair an editable layout with a read-only one.
     * onCreate shows the editable one only when the collector's settings allow editing.
     */
    private LinearLayout nameEditableLayout;
    private LinearLayout nameLayout;
    private LinearLayout settopBoxEditableLayout;

    private LinearLayout settopBoxLayout;

    private Button paymentSmsButton;

    /**
     * Request code 1 is the payment screen started from the proceed button. Its RESULT_OK is
     * passed back to this activity's caller; any other result is passed back as cancelled.
     * Either way this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CableNotes", "onActivityResult==>resultCode==>" + resultCode);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, getIntent());
                } else {
                    setResult(RESULT_CANCELED, getIntent());
                }
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed()", "onBackPressed()");
        // The default back handling is never called here. Outside the reports flow, back opens
        // HomeActivity without finishing this activity; inside it, the screen closes with a
        // cancelled result.
        if (!this.isFromReports) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            return;
        }
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icash_layout);
        this.progressDialog = new ProgressDialog(this);
        // The collector's settings, read here, decide GPS tracking and which fields may be edited.
        // The proceed handler reads them again for the offline flag, so that check uses the value
        // current at the time of the tap.
        BillCollectorV8 collector = new BillCollectorDao(this).getBillCollector();
        if (collector.isEnableGps()) {
            LocationTracker.getInstance(this).startTracking();
        }
        this.nameEditableLayout = (LinearLayout) findViewById(R.id.nameEditableLayout);
        this.nameLayout = (LinearLayout) findViewById(R.id.nameLayout);
        if (collector.isEnableNameEditing()) {
            // The editable row replaces the read-only one.
            this.nameEditableLayout.setVisibility(View.VISIBLE);
            this.nameLayout.setVisibility(View.GONE);
        }
        this.settopBoxEditableLayout = (LinearLayout) findViewById(R.id.settopBoxEditableLayout);
        this.settopBoxLayout = (LinearLayout) findViewById(R.id.settopBoxLayout);
        if (collector.isEnableSettopboxEditing()) {
            this.settopBoxEditableLayout.setVisibility(View.VISIBLE);
            this.settopBoxLayout.setVisibility(View.GONE);
        }
        this.customerIdEditText = (EditText) findViewById(R.id.customerIdEditText);
        this.userDefinedIdEditText = (EditText) findViewById(R.id.userDefinedIdEditText);
        this.customerNameView = (TextView) findViewById(R.id.customerNameTextView);
        this.consumerNameEditText = (EditText) findViewById(R.id.consumerNameEditText);
        this.serviceDateView = (TextView) findViewById(R.id.serviceDateTextView);
        this.lastDisconnectionDateView = (TextView) findViewById(R.id.lastDisconnectionDateTextView);
        this.lastReconnectionDateView = (TextView) findViewById(R.id.lastReconnectionDateTextView);
        this.packageView = (TextView) findViewById(R.id.packageTextView);
        this.setTopBoxNoView = (TextView) findViewById(R.id.setTopBoxNoTextView);
        this.settopBoxNoEditText = (EditText) findViewById(R.id.settopBoxNoEditText);
        this.smartCardNoView = (TextView) findViewById(R.id.smartCardNoTextView);
        this.smartCardNoEditText = (EditText) findViewById(R.id.smartCardNoEditText);
        this.cafNoView = (TextView) findViewById(R.id.cafNoTextView);
        this.cafNoEditText = (EditText) findViewById(R.id.cafNoEditText);
        this.mobileNoView = (TextView) findViewById(R.id.mobileNoTextView);
        this.mobileNoEditText = (EditText) findViewById(R.id.mobileNoEditText);
        // With mobile editing off, the field still shows the loaded number but cannot be focused
        // or typed into, so the mobile sent on proceed stays the loaded one.
        if (!collector.isEnableMobileNoEditing()) {
            this.mobileNoEditText.setFocusable(false);
            this.mobileNoEditText.setEnabled(false);
        }
        this.addressView = (TextView) findViewById(R.id.addressTextView);
        this.billingTypeView = (TextView) findViewById(R.id.billingTypeTextView);
        this.fromBillingDateView = (TextView) findViewById(R.id.fromBillingDateTextView);
        this.toBillingDateView = (TextView) findViewById(R.id.toBillingDateTextView);
        this.connectionStatusView = (TextView) findViewById(R.id.connectionStatusTextView);
        this.arrearsEditText = (EditText) findViewById(R.id.arrearsText);
        this.totalDueEditText = (EditText) findViewById(R.id.totalDueText);
        // The default result is cancelled, so leaving without a completed payment reports no
        // payment to the caller.
        setResult(RESULT_CANCELED);
        // connectionNo starts at the not-found marker, so proceed reports a missing customer until
        // a search succeeds.
        this.connectionNo = new StringBuffer();
        this.connectionNo.append("-1");
        // When a caller passes CUSTOMER_NO, the search for it runs at the end of onCreate, after
        // every button that searchCustomer touches has been assigned.
        String customerNo = getIntent().getStringExtra("CUSTOMER_NO");
        this.isFromReports = getIntent().getBooleanExtra("IS_FORM_REPORTS", false);
        this.paymentSmsButton = (Button) findViewById(R.id.paymentSmsButton);
        this.paymentSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a link needs a loaded customer. The link is requested for the summary's
                // customer id, not for whatever is currently typed in the id fields.
                if (ICashActivity.this.accountSummary == null) {
                    Toast.makeText(ICashActivity.this, "Please search customer by Customer ID or User Defined ID", Toast.LENGTH_SHORT).show();
                } else { new PaymentLinkTask().execute(new Long[]{ICashActivity.this.accountSummary.getCustomerId()}); }
            }
        });
        this.cashProceedButton = (Button) findViewById(R.id.cashProceedButton);
        // Proceed stays disabled until AccountLoadTask loads a customer.
        this.cashProceedButton.setEnabled(false);
        // Touching either id field clears the other, so normally only one id is filled when
        // searching. Returning false lets the field still take focus and place the cursor.
        this.customerIdEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ICashActivity.this.userDefinedIdEditText.setText("");
                return false;
            }
        });
        this.userDefinedIdEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ICashActivity.this.customerIdEditText.setText("");
                return false;
            }
        });
        this.searchButton = (Button) findViewById(R.id.iCashSearchButton);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICashActivity.this.searchCustomer();
            }
        });
        this.cashProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyDao companyDao = new CompanyDao(ICashActivity.this);
                // Offline collection needs the IST time zone and recently synced data
                if (new BillCollectorDao(ICashActivity.this).getBillCollector().isEnableOffline()
                        && companyDao.isOfflineCollectionEnabled()) {
                    // The company row supplies the last known server time that the checks below
                    // compare against.
                    Company company = companyDao.getCurrentCompany();
                    if (DeviceHelper.isIndiaTimeZone()) {
                        Date serverDate = new Date(company.getServerDate());
                        Calendar serverTime = Calendar.getInstance();
                        serverTime.setTime(serverDate);
                        // Offline mode is refused when the year or month differs from the last
                        // server time, or when the day is 3 or more ahead. For a server date on
                        // the 10th, the 10th to the 12th pass and the 13th is refused. A month
                        // boundary always fails, e.g. synced on the 30th and used on the 1st.
                        Calendar currentTime = Calendar.getInstance();
                        // A device clock behind the last server time is treated as wrong, and the
                        // user is sent to the system date settings instead of having the sync age
                        // checked.
                        if (currentTime.getTime().getTime() < serverDate.getTime()) {
                            Intent intent = new Intent("android.settings.DATE_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DeviceHelper.showDialogWithAction(ICashActivity.this,
                                    "Incorrect Date & Time",
                                    "Please set proper date & time in mobile (Last known Server Time is "
                                            + FormatUtils.formatDate(serverDate,
                                            "dd-MMM-yyyy hh:mm:ss a")
                                            + "); Set proper date & time in settings",
                                    "Change Date & Time", intent);
                            return;
                        } else if (currentTime.get(Calendar.YEAR) != serverTime.get(Calendar.YEAR)
                                || currentTime.get(Calendar.MONTH) != serverTime.get(Calendar.MONTH)
                                || currentTime.get(Calendar.DAY_OF_MONTH) - serverTime.get(Calendar.DAY_OF_MONTH) >= 3) {
                            DeviceHelper.showDialogWithAction(ICashActivity.this,
                                    "Out of Sync",
                                    "Data is out of Sync, Goto Sync option & Smart Sync data to proceed in offline mode",
                                    "Open Sync Option", new Intent(
                                            ICashActivity.this, SyncMasterDataActivity.class));
                            return;
                        } else if (!FormatUtils.formatDate(new Date(company.getServerDate()), "yyyyMM")
                                .equals(FormatUtils.formatDate(new Date(), "yyyyMM"))) {
                            DeviceHelper.showDialogWithAction(ICashActivity.this,
                                    "Out of Sync",
                                    "Data not synced yet, Goto Sync option & sync data to proceed in offline mode",
                                    "Open Sync Option", new Intent(
                                            ICashActivity.this, SyncMasterDataActivity.class));
                            return;
                        }
                    } else {
                        // Outside the India time zone, offline collection is refused outright and
                        // the date settings screen is offered.
                        Intent intent = new Intent("android.settings.DATE_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DeviceHelper.showDialogWithAction(ICashActivity.this,
                                "Invalid Time Zone",
                                "CableNotes app requires time zone as 'Asia/Calcutta' OR 'India Standard Time' OR 'IST +5:30'\n\nOpen Date & Time Settings settings",
                                "Change Time Zone", intent);
                        return;
                    }
                }
                // Reached online, or once the offline checks pass. The rest validates the screen
                // and builds the payment intent.
                Editable customerId = ICashActivity.this.customerIdEditText.getText();
                Editable userDefinedId = ICashActivity.this.userDefinedIdEditText.getText();
                // error stays true only when both id fields are empty or whitespace.
                boolean error = true;
                if (customerId != null && !customerId.toString().trim().equals("")) {
                    error = false;
                }
                if (userDefinedId != null && !userDefinedId.toString().trim().equals("")) {
                    error = false;
                }
                if (error) {
                    DeviceHelper.showMessage(ICashActivity.this, "Customer Id/User Defined Id required");
                } else if (ICashActivity.this.connectionNo.toString().equals("-1")) {
                    DeviceHelper.showMessage(ICashActivity.this, "Customer not found");
                } else {
                    Intent intent = new Intent(ICashActivity.this.getApplicationContext(),
                            ICashPaymentActivity.class);
                    intent.putExtra("connectionNo", ICashActivity.this.connectionNo.toString());
                    // A missing mobile on the summary counts as empty, so a blank field against a
                    // null mobile is not a change. isChanged becomes true when either the mobile
                    // or the name differs from the summary, and it is forwarded as updateCustomer.
                    String oldmobile = "";
                    String mobile = ICashActivity.this.mobileNoEditText.getText().toString();
                    if (ICashActivity.this.accountSummary.getMobileNo() != null) {
                        oldmobile = ICashActivity.this.accountSummary.getMobileNo();
                    }
                    boolean isChanged = false;
                    if (!oldmobile.equals(mobile)) {
                        isChanged = true;
                    }
                    String newName = "";
                    if (ICashActivity.this.consumerNameEditText.getText() != null) {
                        newName = ICashActivity.this.consumerNameEditText.getText().toString();
                    }
                    if (!ICashActivity.this.accountSummary.getName().equals(newName)) {
                        isChanged = true;
                    }
                    // Mobile rules apply only when something changed and the field is not blank.
                    // The number must not start with 0 and must be exactly 10 characters, so a
                    // 9-character entry stops here. A blank mobile is accepted.
                    if (isChanged && !mobile.equals("")) {
                        if (mobile.startsWith("0")) {
                            DeviceHelper.showMessage(ICashActivity.this,
                                    "Mobile no should not start with zero..!!");
                            return;
                        } else if (mobile.length() != 10) {
                            DeviceHelper.showMessage(ICashActivity.this,
                                    "Mobile no should 10 digits..!!");
                            return;
                        }
                    }
                    // A changed record must carry a name, even when only the mobile was edited.
                    if (isChanged && newName.equals("")) {
                        DeviceHelper.showMessage(ICashActivity.this, "Name required..!!");
                        return;
                    }
                    // updateSettopBox becomes true when any of set-top box, smart card or CAF
                    // differs from the loaded value, with null treated as empty. The length limits
                    // below run whether or not the value changed.
                    boolean updateSettopBox = false;
                    String oldData = ICashActivity.this.accountSummary.getSettopBoxNo();
                    if (oldData == null) {
                        oldData = "";
                    }
                    String newData = ICashActivity.this.settopBoxNoEditText.getText()
                            .toString();
                    if (!oldData.equals(newData)) {
                        updateSettopBox = true;
                    }
                    // Any non-empty value up to 30 characters passes, and 31 characters is
                    // refused. Smart card follows the same rule.
                    if (!"".equals(newData) && newData.length() > 30) {
                        DeviceHelper.showMessage(ICashActivity.this,
                                "Settop box no can't exceed 30 digits");
                        return;
                    }
                    oldData = ICashActivity.this.accountSummary.getSmartCardNo();
                    if (oldData == null) {
                        oldData = "";
                    }
                    newData = ICashActivity.this.smartCardNoEditText.getText().toString();
                    if (!oldData.equals(newData)) {
                        updateSettopBox = true;
                    }
                    if (!"".equals(newData) && newData.length() > 30) {
                        DeviceHelper.showMessage(ICashActivity.this,
                                "Smart Card No can't exceed 30 digits");
                        return;
                    }
                    oldData = ICashActivity.this.accountSummary.getCafNo();
                    if (oldData == null) {
                        oldData = "";
                    }
                    newData = ICashActivity.this.cafNoEditText.getText().toString();
                    if (!oldData.equals(newData)) {
                        updateSettopBox = true;
                    }
                    // A CAF number, when given, must be 3 to 30 characters long: 12 is refused as
                    // incomplete and 123 passes.
                    if (!"".equals(newData)) {
                        if (newData.length() < 3) {
                            DeviceHelper.showMessage(ICashActivity.this,
                                    "Please enter full CAF No!!");
                            return;
                        } else if (newData.length() > 30) {
                            DeviceHelper.showMessage(ICashActivity.this,
                                    "CAF No can't exceed 30 digits");
                            return;
                        }
                    }
                    // All three device values are sent even when unchanged. updateSettopBox tells
                    // the payment screen whether to save them.
                    intent.putExtra("updateSettopBox", updateSettopBox);
                    intent.putExtra("settopBoxNo", ICashActivity.this.settopBoxNoEditText
                            .getText().toString());
                    intent.putExtra("smartCardNo", ICashActivity.this.smartCardNoEditText
                            .getText().toString());
                    intent.putExtra("cafNo", ICashActivity.this.cafNoEditText.getText()
                            .toString());
                    intent.putExtra("updateCustomer", isChanged);
                    intent.putExtra("mobileNo", mobile);
                    intent.putExtra("name", newName);
                    intent.putExtra("towards", "BILL");
                    intent.putExtra("ob", ICashActivity.this.accountSummary.getOb());
                    intent.putExtra("cb", ICashActivity.this.accountSummary.getCb());
                    // Arrears come from the editable field, which is prefilled with the monthly
                    // charge. An empty or non-numeric entry throws and stops before the payment
                    // screen starts. Every other amount comes straight from the summary.
                    try {
                        intent.putExtra("arrears", Double
                                .parseDouble(ICashActivity.this.arrearsEditText.getText()
                                        .toString()));
                    } catch (NumberFormatException e) {
                        DeviceHelper.showMessage(ICashActivity.this, "Valid arrears required..!!");
                        return;
                    }
                    intent.putExtra("interest", ICashActivity.this.interest);
                    intent.putExtra("totalDue", ICashActivity.this.accountSummary.getTotalDue());
                    intent.putExtra("fc", ICashActivity.this.accountSummary.getFc());
                    intent.putExtra("paidAmount", ICashActivity.this.accountSummary
                            .getPaidAmount());
                    intent.putExtra("serviceTax", ICashActivity.this.accountSummary
                            .getServiceTax());
                    intent.putExtra("entertainmentTax", ICashActivity.this.accountSummary
                            .getEntertainmentTax());
                    intent.putExtra("adjustments", ICashActivity.this.accountSummary
                            .getAdjustments());
                    // IS_FROM_REPORTS is only added when true, so the payment screen gets no such
                    // extra in the normal flow.
                    if (ICashActivity.this.isFromReports) {
                        intent.putExtra("IS_FROM_REPORTS", ICashActivity.this.isFromReports);
                    }
                    // Request code 1 routes the payment result to onActivityResult, which then
                    // closes this screen.
                    ICashActivity.this.startActivityForResult(intent, 1);
                }
            }
        });
        if (customerNo != null) {
            // Prefilling the customer id field makes loadAccount search by that id.
            this.customerIdEditText.setText(customerNo);
            searchCustomer();
        }
    }

    public void searchCustomer() {
        // Clearing is required because showAccount appends to the buffer. Without it, a failed
        // search after one that loaded customer 1234 would leave -11234. While the task runs, the
        // buffer is empty and both buttons are disabled.
        this.connectionNo.setLength(0);
        this.searchButton.setEnabled(false);
        this.cashProceedButton.setEnabled(false);
        // Both ids are trimmed before the task sees them, so an id made only of spaces counts as
        // empty.
        new AccountLoadTask().execute(new String[]{this.customerIdEditText.getText().toString().trim(),
                this.userDefinedIdEditText.getText().toString().trim()});
    }

    /**
     * Runs the account lookup off the UI thread. errorMessage carries the exception text from the
     * background step to showAccount.
     */
    private class AccountLoadTask extends AsyncTask<String, Void, AccountSummaryV10> {
        private String errorMessage;

        private AccountLoadTask() {}

        @Override
        protected AccountSummaryV10 doInBackground(String... params) {
            return loadAccount(params);
        }

        @Override
        protected void onPostExecute(AccountSummaryV10 accountSummary) {
            showAccount(accountSummary);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the screen stays blocked until showAccount
            // dismisses it.
            ICashActivity.this.progressDialog.setMessage("Please wait...");
            ICashActivity.this.progressDialog.setCancelable(false);
            ICashActivity.this.progressDialog.setIndeterminate(true);
            ICashActivity.this.progressDialog.show();
            super.onPreExecute();
        }

        protected AccountSummaryV10 loadAccount(String... params) {
            ReceiptRemoteService receiptRemoteService = new ReceiptRemoteService(ICashActivity.this);
            try {
                String customerId = params[0];
                String userDefinedId = params[1];
                // A non-empty customer id wins over the user-defined id. The customer id must
                // parse as a long: text such as 12a throws NumberFormatException, which the catch
                // turns into a null result carrying that message. When both ids are empty, neither
                // service call runs and the previously loaded summary is returned, which is null
                // on the first search.
                if (!customerId.equals("")) {
                    ICashActivity.this.accountSummary = receiptRemoteService.getAccountSummary(Long
                            .parseLong(customerId));
                } else if (!userDefinedId.equals("")) {
                    ICashActivity.this.accountSummary = receiptRemoteService
                            .getAccountSummaryByUserDefinedId(userDefinedId);
                }
                return ICashActivity.this.accountSummary;
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
                ICashActivity.this.accountSummary = null;
                return null;
            }
        }

        /**
         * Runs on the UI thread after the lookup. A null summary clears every field, restores the
         * -1 marker and keeps proceed disabled. Otherwise the fields are filled and proceed is
         * enabled.
         */
        protected void showAccount(AccountSummaryV10 accountSummary) {
            if (ICashActivity.this.progressDialog != null) {
                ICashActivity.this.progressDialog.dismiss();
            }
            if (accountSummary == null) {
                DeviceHelper.showMessage(ICashActivity.this, this.errorMessage);
                ICashActivity.this.customerNameView.setText("");
                ICashActivity.this.consumerNameEditText.setText("");
                ICashActivity.this.settopBoxNoEditText.setText("");
                ICashActivity.this.setTopBoxNoView.setText("");
                ICashActivity.this.smartCardNoEditText.setText("");
                ICashActivity.this.smartCardNoView.setText("");
                ICashActivity.this.cafNoEditText.setText("");
                ICashActivity.this.cafNoView.setText("");
                ICashActivity.this.serviceDateView.setText("");
                ICashActivity.this.lastReconnectionDateView.setText("");
                ICashActivity.this.lastDisconnectionDateView.setText("");
                ICashActivity.this.packageView.setText("");
                ICashActivity.this.mobileNoEditText.setText("");
                ICashActivity.this.mobileNoView.setText("");
                ICashActivity.this.addressView.setText("");
                ICashActivity.this.arrearsEditText.setText("");
                ICashActivity.this.totalDueEditText.setText("");
                ICashActivity.this.billingTypeView.setText("");
                ICashActivity.this.fromBillingDateView.setText("");
                ICashActivity.this.toBillingDateView.setText("");
                ICashActivity.this.connectionStatusView.setText("");
                // Appending gives exactly -1 because searchCustomer emptied the buffer first.
                ICashActivity.this.connectionNo.append("-1");
                ICashActivity.this.cashProceedButton.setEnabled(false);
            } else {
                ICashActivity.this.cashProceedButton.setEnabled(true);
                ICashActivity.this.consumerNameEditText.setText(accountSummary.getName());
                ICashActivity.this.customerNameView.setText(accountSummary.getName());
                // Null device numbers become empty strings, matching the proceed handler, which
                // also treats null as empty, so an untouched field is not seen as a change.
                String settopBoxString = accountSummary.getSettopBoxNo() == null ? "" : accountSummary
                        .getSettopBoxNo();
                String smartCardString = accountSummary.getSmartCardNo() == null ? ""
                        : accountSummary.getSmartCardNo();
                String cafString = accountSummary.getCafNo() == null ? ""
                        : accountSummary.getCafNo();
                ICashActivity.this.settopBoxNoEditText.setText(settopBoxString);
                ICashActivity.this.setTopBoxNoView.setText(settopBoxString);
                ICashActivity.this.smartCardNoEditText.setText(smartCardString);
                ICashActivity.this.smartCardNoView.setText(smartCardString);
                ICashActivity.this.cafNoEditText.setText(cafString);
                ICashActivity.this.cafNoView.setText(cafString);
                ICashActivity.this.serviceDateView.setText(FormatUtils.formatDate(new Date(
                                accountSummary.getServiceDate()), "dd-MMM-yyyy"));
                // A disconnection or reconnection time of 0 or less is shown as blank rather than
                // formatted as a date. The service and billing dates are always formatted.
                if (accountSummary.getLastDisconnectionDate() > 0) {
                    ICashActivity.this.lastDisconnectionDateView
                            .setText(FormatUtils.formatDate(
                                    new Date(accountSummary.getLastDisconnectionDate()),
                                    "dd-MMM-yyyy"));
                } else {
                    ICashActivity.this.lastDisconnectionDateView.setText("");
                }
                if (accountSummary.getLastReconnectionDate() > 0) {
                    ICashActivity.this.lastReconnectionDateView
                            .setText(FormatUtils.formatDate(
                                    new Date(accountSummary.getLastReconnectionDate()),
                                    "dd-MMM-yyyy"));
                } else {
                    ICashActivity.this.lastReconnectionDateView.setText("");
                }
                ICashActivity.this.packageView.setText(accountSummary.getPackageName());
                if (accountSummary.getMobileNo() != null) {
                    ICashActivity.this.mobileNoEditText.setText(accountSummary.getMobileNo());
                    ICashActivity.this.mobileNoView.setText(accountSummary.getMobileNo());
                } else {
                    ICashActivity.this.mobileNoEditText.setText("");
                    ICashActivity.this.mobileNoView.setText("");
                }
                ICashActivity.this.addressView.setText(accountSummary.getAddress());
                // The arrears field starts at the monthly charge, which the collector may edit
                // before proceeding. The total due field shows cb.
                ICashActivity.this.arrearsEditText.setText("" + accountSummary.getMonthlyCharge());
                ICashActivity.this.totalDueEditText.setText("" + accountSummary.getCb());
                // After searchCustomer's clear, the buffer now holds exactly the customer id,
                // which proceed forwards as connectionNo.
                ICashActivity.this.connectionNo.append("" + accountSummary.getCustomerId());
                // Billing type is shown as the connection type and the billing cycle joined by a
                // hyphen.
                ICashActivity.this.billingTypeView.setText(accountSummary.getConnectionType()
                        + "-" + accountSummary.getBillingCycle());
                ICashActivity.this.fromBillingDateView
                        .setText(FormatUtils.formatDate(
                                new Date(accountSummary.getFromBillingDate()), "dd-MMM-yy"));
                ICashActivity.this.toBillingDateView.setText(FormatUtils.formatDate(new Date(
                                accountSummary.getToBillingDate()), "dd-MMM-yy"));
                ICashActivity.this.connectionStatusView.setText(accountSummary
                        .getConnectionStatus());
                // interest is kept for the proceed handler. The keyboard is then hidden using the
                // customer id field's window token.
                ICashActivity.this.interest = accountSummary.getInterest();
                ((InputMethodManager) ICashActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        ICashActivity.this.customerIdEditText.getWindowToken(), 0);
            }
            // Search is re-enabled on both paths, undoing the disable in searchCustomer.
            ICashActivity.this.searchButton.setEnabled(true);
        }
    }

    /**
     * Sends a payment link for one customer id. Only whether the returned summary is null is used.
     */
    private class PaymentLinkTask extends AsyncTask<Long, Void, AccountSummaryV10> {
        private String errorMessage;

        private PaymentLinkTask() {}

        @Override
        protected AccountSummaryV10 doInBackground(Long... params) {
            return sendPaymentLink(params);
        }

        @Override
        protected void onPostExecute(AccountSummaryV10 accountSummary) {
            showPaymentResult(accountSummary);
        }

        @Override
        protected void onPreExecute() {
            // The same shared progress dialog is reused with its own message, and it is not
            // cancelable while the request runs.
            ICashActivity.this.progressDialog.setMessage("Sending payment link...");
            ICashActivity.this.progressDialog.setCancelable(false);
            ICashActivity.this.progressDialog.setIndeterminate(true);
            ICashActivity.this.progressDialog.show();
            super.onPreExecute();
        }

        protected AccountSummaryV10 sendPaymentLink(Long... params) {
            ReceiptRemoteService receiptRemoteService = new ReceiptRemoteService(ICashActivity.this);
            try {
                // The request carries the device id along with the customer id. Any exception
                // becomes a null result, and its message is kept for showPaymentResult.
                return receiptRemoteService.sendPaymentLink(DeviceHelper.getDeviceId(),
                        params[0].longValue());
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
                return null;
            }
        }

        /**
         * Null means the send failed and shows the stored message. Otherwise a long toast confirms
         * the send.
         */
        protected void showPaymentResult(AccountSummaryV10 accountSummary) {
            if (ICashActivity.this.progressDialog != null) {
                ICashActivity.this.progressDialog.dismiss();
            }
            if (accountSummary == null) {
                DeviceHelper.showMessage(ICashActivity.this, this.errorMessage);
            } else {
                Toast.makeText(ICashActivity.this, "Payment Link sent successfully", Toast.LENGTH_LONG).show();
            }
        }
    }
}
