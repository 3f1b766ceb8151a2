/*
 * Lets the user look up customers by any of five fields, lists the matches and opens a cash screen
 * for the row tapped. The search button reads the inputs, disables both buttons and runs
 * SearchTask, which calls CustomerService off the UI thread. Its showResults step then fills the
 * shared resultAdapter and re-enables the buttons. Each row is a text block built in showResults,
 * and the click listener parses the customer id back out of that text, so the two formats must
 * stay in step.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.util.FormatUtils;
import com.dravevo.isolutions.cablenotes.webservice.CustomerService;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.CustomerWrapper;

public class ISearchActivity extends BaseActivity{

    EditText mobileNoInput;
    EditText houseNoInput;
    EditText userDefinedIdInput;
    EditText nameInput;
    EditText boxInput;
    Button searchButton;
    Button clearButton;

    private ProgressDialog progressDialog;
    private ArrayAdapter<String> resultAdapter;
    /**
     * Starts the first line of every result row; the click listener looks for it to find where the
     * customer id begins.
     */
    private String customerIdPrefix = "Cust Id : ";

    /**
     * Opens a cash screen for the tapped row, passing the customer id parsed from the row text.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The first line of the item holds the customer id after the prefix
            TextView t = (TextView) view;
            String [] parts = t.getText().toString().split("\n");
            String s = parts[0];
            // For a row starting "Cust Id : 1042", indexOf returns 0 and adding the prefix length
            // of 10 gives the substring "1042".
            String customerNo = s.substring(s.indexOf(customerIdPrefix)+customerIdPrefix.length());
            Intent intent;
            // isPrinterEnabled() from the base class picks between the two cash screens; both
            // receive the same CUSTOMER_NO extra.
            if(isPrinterEnabled()){
                intent = new Intent(view.getContext(), ICashActivity2.class);
            }else {
                 intent = new Intent(view.getContext(), ICashActivity.class);
            }

            intent.putExtra("CUSTOMER_NO", customerNo);
            startActivity(intent);

        }
    };


    /**
     * Back starts HomeActivity instead of the default behaviour; super is not called, so this
     * screen is not finished here.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed()","onBackPressed()");
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isearch_layout);

        progressDialog = new ProgressDialog(this);

        mobileNoInput = (EditText) findViewById(R.id.mobileNoEditText);
        houseNoInput = (EditText) findViewById(R.id.houseNoEditText);
        userDefinedIdInput = (EditText) findViewById(R.id.userDefinedIdEditText);
        nameInput = (EditText) findViewById(R.id.nameEditText);
        boxInput = (EditText) findViewById(R.id.boxEditText);

        // Rows use the device_name layout, whose root view the click listener casts to TextView.
        resultAdapter = new ArrayAdapter<>(this, R.layout.device_name);
        ListView resultList = (ListView) findViewById(R.id.consumers_list);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);

        searchButton = (Button) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = mobileNoInput.getText().toString();
                String houseNo = houseNoInput.getText().toString();
                String userDefinedId = userDefinedIdInput.getText().toString();
                String name = nameInput.getText().toString();
                String box = boxInput.getText().toString();

                // A search needs at least one field that FormatUtils.isEmpty does not treat as
                // empty; otherwise only a message is shown.
                if(!FormatUtils.isEmpty(mobileNo)|| !FormatUtils.isEmpty(houseNo)|| !FormatUtils.isEmpty(userDefinedId)|| !FormatUtils.isEmpty(name)|| !FormatUtils.isEmpty(box)){
                    // Both buttons stay disabled until showResults re-enables them, so a second
                    // search or a clear cannot touch the adapter while a search runs.
                    searchButton.setEnabled(false);
                    clearButton.setEnabled(false);
                    resultAdapter.clear();

                    SearchTask task = new SearchTask();
                    // doInBackground reads these by position, so this order must match params[0]
                    // to params[4].
                    task.execute(mobileNo, houseNo, userDefinedId, name, box);
                }else {
                    DeviceHelper.showMessage(ISearchActivity.this,"Atleast one search parameter required");
                }
            }
        });

        clearButton = (Button) findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the rows and all five inputs.
                resultAdapter.clear();
                mobileNoInput.setText("");
                houseNoInput.setText("");
                nameInput.setText("");
                boxInput.setText("");
                userDefinedIdInput.setText("");
            }
        });
    }


    /**
     * Runs the customer search on a worker thread and shows its outcome on the UI thread.
     */
    private class SearchTask extends AsyncTask<String, Void, CustomerWrapper > {

        /**
         * Set on the worker thread when the service throws and read later in showResults; null
         * means no exception message was available.
         */
        private String errorMessage;


        @Override
        protected CustomerWrapper doInBackground(String... params) {
            String mobileNo = params[0];
            String houseNo = params[1];
            String userDefinedId = params[2];
            String name = params[3];
            String box = params[4];

            CustomerService service = new CustomerService(ISearchActivity.this);
            CustomerWrapper customerWrapper = null;
            try {
                // Any exception leaves customerWrapper null, which showResults treats as a
                // failure.
                customerWrapper =  service.searchCustomers(DeviceHelper.getDeviceId(), mobileNo, houseNo, userDefinedId, name, box);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return customerWrapper;
        }

        @Override
        protected void onPostExecute(CustomerWrapper customerWrapper) {
            showResults(customerWrapper);
        }

        @Override
        protected void onPreExecute() {
            //in UI thread
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        private void showResults(CustomerWrapper customerWrapper){
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // A null result means the call failed; a missing exception message falls back to a
            // generic text.
            if(customerWrapper == null) {
                if (errorMessage == null) errorMessage = "Unknown Error";
                DeviceHelper.showMessage(ISearchActivity.this,errorMessage);
            }else {
                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        ISearchActivity.this.INPUT_METHOD_SERVICE);
                // Only the mobile and house number fields' window tokens are used to hide the
                // keyboard.
                imm.hideSoftInputFromWindow(mobileNoInput.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(houseNoInput.getWindowToken(), 0);

                // A null list and an empty list both count as no matches.
                if(customerWrapper.getCustomerList() == null || customerWrapper.getCustomerList().size() == 0){
                    DeviceHelper.showMessage(ISearchActivity.this,"No customers found with the given parameters");
                }else {
                    for(BillSummary summary : customerWrapper.getCustomerList()) {
                        // Each row is five lines with the prefixed customer id first, which is the
                        // line the click listener parses.
                        resultAdapter.add(customerIdPrefix + summary.getCustomerId() + "\nUser Defined Id: " + summary.getUserDefinedId() + "\nName   : " + summary.getName() + "\nAddress: " + summary.getAddress() + "\nBalance: " + summary.getBalance());
                    }
                }
            }

            // Re-enabled on every path, failure included, to undo the disabling done before the
            // task started.
            searchButton.setEnabled(true);
            clearButton.setEnabled(true);
        }

    }

}
