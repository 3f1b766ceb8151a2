/*
 * Lets a user view and change device collection settings: which fields print on receipts, which
 * customer fields are editable, feature switches, billing detail level, font size and printer
 * model. On start, LoadConfigTask fetches the configuration for the current company's tenant from
 * the server and stores the company and bill collector locally. populateForm then fills the
 * widgets from that stored record. Save reads the widgets into a BillCollectorV8, and
 * SaveConfigTask sends it with the device id, stores the server's reply the same way and opens the
 * home screen. Both tasks share one progress dialog and keep the save button disabled while they
 * run.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.model2.DisplayMode;
import com.dravevo.isolutions.cablenotes.model2.FontStyle;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.BillCollectorService;
import com.dravevo.isolutions.cablenotes.webservice.SyncApiClient;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;
import com.dravevo.isolutions.cablenotes.ws.model.Company;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends BaseActivity {

    /**
     * Its buttons' labels must be DisplayMode constant names, because save converts the checked
     * label with valueOf.
     */
    private RadioGroup billingRadioGroup;
    /**
     * The checked label is read as a FontStyle constant name on save, so labels must match those
     * names exactly.
     */
    private RadioGroup fontSizeRadioGroup;
    private CheckBox reprintCheckBox;
    private CheckBox offlineCheckBox;
    private CheckBox gpsCheckBox;
    private CheckBox nameEditableCheckBox;
    private CheckBox settopBoxEditableCheckBox;
    private CheckBox mobileNoEditableCheckBox;
    private CheckBox customerIdCheckBox;
    private CheckBox noOfConnectionsCheckBox;
    private CheckBox addressMobileNoCheckBox;
    private CheckBox packageNameCheckBox;
    private CheckBox smartCardNoCheckBox;
    private CheckBox settopBoxNoCheckBox;

    private CheckBox customerHistoryCheckBox;
    private CheckBox billCollectorSummaryCheckBox;
    private CheckBox billPrintCheckBox;
    /**
     * Rows are PrinterType names; the selected row's text is sent as the printer type.
     */
    private Spinner printerTypeSpinner;

    /**
     * Shared by the load and save tasks, each of which shows it in onPreExecute and dismisses it
     * when done.
     */
    private ProgressDialog progressDialog;
    private Button saveButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_layout);
        progressDialog = new ProgressDialog(this);

        // These six boxes map one-to-one to the collector's print flags for receipt fields.
        addressMobileNoCheckBox = (CheckBox) findViewById(R.id.addressMobileNoCheckBox);
        noOfConnectionsCheckBox = (CheckBox) findViewById(R.id.noOfConnectionsCheckBox);
        customerIdCheckBox = (CheckBox) findViewById(R.id.customerIdCheckBox);
        settopBoxNoCheckBox = (CheckBox) findViewById(R.id.settopBoxNoCheckBox);
        smartCardNoCheckBox = (CheckBox) findViewById(R.id.smartCardNoCheckBox);
        packageNameCheckBox = (CheckBox) findViewById(R.id.packageNameCheckBox);

        billingRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        fontSizeRadioGroup = (RadioGroup) findViewById(R.id.fontSizeRadioGroup);
        printerTypeSpinner = (Spinner) findViewById(R.id.printerTypeSpinner);
        nameEditableCheckBox = (CheckBox) findViewById(R.id.nameEditableCheckBox);
        settopBoxEditableCheckBox = (CheckBox) findViewById(R.id.settopBoxEditableCheckBox);
        mobileNoEditableCheckBox = (CheckBox) findViewById(R.id.mobileNoEditableCheckBox);
        customerHistoryCheckBox = (CheckBox) findViewById(R.id.customerHistoryCheckBox);
        reprintCheckBox = (CheckBox) findViewById(R.id.reprintCheckBox);
        offlineCheckBox = (CheckBox) findViewById(R.id.offlineModeCheckBox);
        gpsCheckBox = (CheckBox) findViewById(R.id.gpsCheckBox);
        billCollectorSummaryCheckBox = (CheckBox) findViewById(R.id.enableAllBCSummaryReportCheckBox);
        billPrintCheckBox = (CheckBox) findViewById(R.id.billPrintCheckBox);

        // populateForm selects a row by PrinterType ordinal, so each row shows the stored printer
        // only while this order matches the enum's declaration order.
        List<String> list = new ArrayList<String>();
        list.add(PrinterType.ISP_Thermal.name());
        list.add(PrinterType.NGX_Thermal_New.name());
        list.add(PrinterType.NGX_Thermal.name());
        list.add(PrinterType.Coinel_Thermal.name());
        list.add(PrinterType.Softland_Thermal_New.name());
        list.add(PrinterType.Softland_Thermal_Old.name());
        list.add(PrinterType.Analogic_Thermal.name());
        list.add(PrinterType.Softland_DotMatrix.name());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printerTypeSpinner.setAdapter(dataAdapter);

        saveButton = (Button) findViewById(R.id.saveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a checked button in each group; populateForm checks one in each after a
                // successful load.
                int selectedId = billingRadioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                // valueOf throws IllegalArgumentException unless the label exactly matches a
                // DisplayMode constant, and name() gives back that same text, so this step checks
                // the label before it is sent.
                String billingDetailsType = DisplayMode.valueOf(radioButton.getText().toString()).name();
                selectedId = fontSizeRadioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                String oldPrinterFontSize = FontStyle.valueOf(radioButton.getText().toString()).name();

                // Only the settings shown on this form are set on the new object before it is
                // sent.
                BillCollectorV8 billCollector = new BillCollectorV8();
                billCollector.setOldPrinterFontSize(oldPrinterFontSize);
                billCollector.setEnableOffline(offlineCheckBox.isChecked());
                billCollector.setEnableGps(gpsCheckBox.isChecked());
                billCollector.setEnableBillPrinting(billPrintCheckBox.isChecked());
                billCollector.setEnableNameEditing(nameEditableCheckBox.isChecked());
                billCollector.setEnableSettopboxEditing(settopBoxEditableCheckBox.isChecked());
                billCollector.setEnableMobileNoEditing(mobileNoEditableCheckBox.isChecked());
                billCollector.setEnableCustomerHistory(customerHistoryCheckBox.isChecked());
                billCollector.setEnableRePrint(reprintCheckBox.isChecked());
                billCollector.setEnableBCSummary(billCollectorSummaryCheckBox.isChecked());

                billCollector.setPrintCustomerId(customerIdCheckBox.isChecked());
                billCollector.setPrintNoOfConnections(noOfConnectionsCheckBox.isChecked());
                billCollector.setPrintPackageName(packageNameCheckBox.isChecked());
                billCollector.setPrintSettopboxNo(settopBoxNoCheckBox.isChecked());
                billCollector.setPrintSmartCardNo(smartCardNoCheckBox.isChecked());
                billCollector.setPrintAddressMobileNo(addressMobileNoCheckBox.isChecked());

                billCollector.setBillingDetailsType(billingDetailsType);
                // The selected row's text, one of the PrinterType names added in onCreate.
                billCollector.setPrinterType(printerTypeSpinner.getSelectedItem().toString());
                billCollector.setOldPrinterFontSize(oldPrinterFontSize);

                new ConfigurationActivity.SaveConfigTask().execute(billCollector);
            }
        });

        // The form is filled only after the server fetch succeeds; until then, or if it fails, the
        // widgets keep their layout defaults.
        new LoadConfigTask().execute();
    }

    private void populateForm() {
        // Reads the record that LoadConfigTask has just stored, not the fetched object.
        BillCollectorDao billCollectorDao = new BillCollectorDao(this);
        BillCollectorV8 billCollector = billCollectorDao.getBillCollector();

        addressMobileNoCheckBox.setChecked(billCollector.isPrintAddressMobileNo());
        noOfConnectionsCheckBox.setChecked(billCollector.isPrintNoOfConnections());
        customerIdCheckBox.setChecked(billCollector.isPrintCustomerId());
        settopBoxNoCheckBox.setChecked(billCollector.isPrintSettopboxNo());
        smartCardNoCheckBox.setChecked(billCollector.isPrintSmartCardNo());
        packageNameCheckBox.setChecked(billCollector.isPrintPackageName());

        // valueOf throws if the stored text is not a DisplayMode name. Minimal selects radio0,
        // Normal selects radio1, and any other mode selects radio2.
        DisplayMode billingDetailsType = DisplayMode.valueOf(billCollector.getBillingDetailsType());
        int billingSelectedId = billingDetailsType == DisplayMode.Minimal ? R.id.radio0 :
                (billingDetailsType == DisplayMode.Normal ? R.id.radio1 : R.id.radio2);
        billingRadioGroup.check(billingSelectedId);
        FontStyle oldPrinterFontSize = FontStyle.valueOf(billCollector.getOldPrinterFontSize());
        // Small selects fontSizeRadio0, Double_Height selects fontSizeRadio1, and any other style
        // selects fontSizeRadio2.
        int fontSelectedId = oldPrinterFontSize == FontStyle.Small ? R.id.fontSizeRadio0 :
                (oldPrinterFontSize == FontStyle.Double_Height ? R.id.fontSizeRadio1 : R.id.fontSizeRadio2);
        fontSizeRadioGroup.check(fontSelectedId);
        nameEditableCheckBox.setChecked(billCollector.isEnableNameEditing());
        settopBoxEditableCheckBox.setChecked(billCollector.isEnableSettopboxEditing());
        mobileNoEditableCheckBox.setChecked(billCollector.isEnableMobileNoEditing());
        billPrintCheckBox.setChecked(billCollector.isEnableBillPrinting());
        offlineCheckBox.setChecked(billCollector.isEnableOffline());
        gpsCheckBox.setChecked(billCollector.isEnableGps());
        billCollectorSummaryCheckBox.setChecked(billCollector.isEnableBCSummary());
        customerHistoryCheckBox.setChecked(billCollector.isEnableCustomerHistory());
        reprintCheckBox.setChecked(billCollector.isEnableRePrint());
        // The enum ordinal is used as the spinner position, which ties the enum order to the list
        // built in onCreate.
        PrinterType printerType = PrinterType.valueOf(billCollector.getPrinterType());
        printerTypeSpinner.setSelection(printerType.ordinal());

    }

    @Override
    public void onBackPressed() {
        // Back opens the settings screen and does not call super, so back does not finish this
        // activity.
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }

    /**
     * Sends the edited settings to the server and stores the reply; the result is the reply, or
     * null after any exception.
     */
    private class SaveConfigTask extends AsyncTask<BillCollectorV8, Integer, ConfigData> {
        private String errorMessage;

        @Override
        protected ConfigData doInBackground(BillCollectorV8... params) {
            BillCollectorV8 billCollector = params[0];
            try {
                BillCollectorService billCollectorService = new BillCollectorService(ConfigurationActivity.this);
                // A non-null reply carries a company and a bill collector, and both are saved
                // locally before the reply is returned.
                ConfigData configData = billCollectorService.updateBillCollector(billCollector, DeviceHelper.getDeviceId());
                if (configData != null) {
                    CompanyDao companyDao = new CompanyDao(ConfigurationActivity.this);
                    companyDao.saveCompany(configData.getCompany());
                    // The collector DAO is scoped by the tenant id of the company in the reply.
                    BillCollectorDao billCollectorDao = new BillCollectorDao(ConfigurationActivity.this, configData.getCompany().getTenantId());
                    billCollectorDao.saveBillCollector(configData.getBillCollector());
                }
                // A null reply follows the failure path with no message, so Unknown Error is
                // shown.
                return configData;
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ConfigData configData) {
            onConfigSaved(configData);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // Disabled while the request runs; onConfigSaved re-enables it.
            saveButton.setEnabled(false);
            super.onPreExecute();
        }

        private void onConfigSaved(ConfigData configData) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // Null means either an exception or a null server reply.
            if (configData == null) {
                if (this.errorMessage == null)
                    errorMessage = "Unknown Error";
                DeviceHelper.showMessage(ConfigurationActivity.this, errorMessage);

            } else {
                // On success the home screen opens and the toast appears over it.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                Toast.makeText(ConfigurationActivity.this, "Settings saved successfully", Toast.LENGTH_SHORT).show();
            }
            // Re-enabled after both outcomes, so a failed save can be retried.
            saveButton.setEnabled(true);
        }
    }

    /**
     * Refreshes the local configuration from the server before the form is filled.
     */
    private class LoadConfigTask extends AsyncTask<Void, Integer, ConfigData> {
        private String errorMessage;

        @Override
        protected ConfigData doInBackground(Void... params) {
            try {
                // Fetch the latest configuration to populate the form
                CompanyDao companyDao = new CompanyDao(ConfigurationActivity.this);
                // The tenant id comes from the stored current company; if this lookup throws or
                // returns null, the resulting exception is caught and the load counts as failed.
                Company company = companyDao.getCurrentCompany();
                SyncApiClient syncApiClient = new SyncApiClient(ConfigurationActivity.this, company.getTenantId());
                ConfigData configData = syncApiClient.fetchConfigData();
                // Saves the fresh company and collector before returning, so populateForm reads
                // current values from the local database.
                if(configData != null){
                    companyDao.saveCompany(configData.getCompany());
                    BillCollectorDao billCollectorDao = new BillCollectorDao(ConfigurationActivity.this, configData.getCompany().getTenantId());
                    billCollectorDao.saveBillCollector(configData.getBillCollector());
                }
                return configData;
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ConfigData configData) {
            onConfigLoaded(configData);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            saveButton.setEnabled(false);
            super.onPreExecute();
        }

        private void onConfigLoaded(ConfigData configData) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // On failure the message is shown and the form stays unfilled, but the save button is
            // still re-enabled below.
            if (configData == null) {
                if (errorMessage == null)
                    errorMessage = "Unknown Error";
                DeviceHelper.showMessage(ConfigurationActivity.this, errorMessage);
            } else {
                // Runs on the UI thread after doInBackground has stored the collector, so it reads
                // the values just saved.
                populateForm();
            }
            saveButton.setEnabled(true);
        }
    }
}
