/*
 * Shows a paged list of customers with bills for a chosen location and colony, fetched from
 * CustomerService as either a due list or a not-paid list, depending on the "dueListReport" extra.
 * onCreate starts LocationLoadTask to fill the location spinner, choosing a location fills the
 * colony spinner, and any spinner change clears the current results. The search button and endless
 * scrolling both go through fetchSummaries, which runs BillSummaryLoadTask for 15 summaries at the
 * current page offset and appends them to billSummaries. Tapping a row parses the customer id from
 * its text and opens a collection screen; on an OK result that customer is removed, or the next
 * page is fetched if the list becomes empty.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.CustomerService;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummary;
import com.dravevo.isolutions.cablenotes.ws.model.BillSummaryWrapper;
import com.dravevo.isolutions.cablenotes.ws.model.ColonyDetails;
import com.dravevo.isolutions.cablenotes.ws.model.LocationDetails;
import com.dravevo.isolutions.cablenotes.ws.model.LocationWrapper;

import java.util.ArrayList;
import java.util.List;

public class ICalculateActivity extends BaseActivity {

    /**
     * Placeholder first entry of every colony list; BillSummaryLoadTask turns it into a null
     * colony, meaning no colony filter.
     */
    private static String ALL_COLONIES_LABEL = "select colony";
    /**
     * Every summary loaded so far across pages; the list adapter is rebuilt from it.
     */
    private List<BillSummary> billSummaries = new ArrayList<BillSummary>();
    private ArrayAdapter<String> listAdapter;
    private LocationWrapper locationWrapper;
    /**
     * Last page returned by the service; null means the next request starts at offset 0, and it is
     * reset on each new selection or search.
     */
    private BillSummaryWrapper billSummaryPage;
    private Spinner locationSpinner;
    private Spinner colonySpinner;
    private Button searchButton;
    private ListView consumersList;
    private ProgressDialog progressDialog;
    /**
     * Prevents a second BillSummaryLoadTask from starting until the running one's onPostExecute
     * clears this flag.
     */
    private boolean loading = false;
    private boolean isDueListReport;

    /**
     * Written as the first line of each row and parsed back out in itemClickListener, so both
     * places depend on this exact text.
     */
    private String customerIdPrefix = "Cust Id : ";

    private void loadMore() {
        fetchSummaries();
    }

    /**
     * Paging ends when the last page held fewer items than its requested size; for example, a
     * size-15 page with 9 items means no more rows. Otherwise, if no load is running, search is
     * disabled and a load starts with the current spinner selections.
     */
    private void fetchSummaries() {
        if (billSummaryPage != null && billSummaryPage.getBillSummaryList() != null && billSummaryPage.getBillSummaryList().size() < billSummaryPage.getSize())
            return;

        if (!loading) {
            loading = true;
            setProgressBarIndeterminateVisibility(true);
            searchButton.setEnabled(false);
            String locationName = locationSpinner.getSelectedItem() != null ? locationSpinner.getSelectedItem().toString() : null;
            String colonyName = colonySpinner.getSelectedItem() != null ? colonySpinner.getSelectedItem().toString() : null;
            new BillSummaryLoadTask().execute(locationName, colonyName);
        }
    }

    /**
     * Rebuilds every row from billSummaries; each row's first line must begin with
     * customerIdPrefix for the click handler to parse it.
     */
    private void refreshSummaryList() {
        listAdapter.clear();
        String msg;
        for (BillSummary bs : billSummaries) {
            msg = customerIdPrefix + bs.getCustomerId() + "\nUser Id: " + bs.getUserDefinedId()
                    + "\nName   : " + bs.getName() + "\nAddress: " + bs.getAddress() + "\nBalance: " + bs.getBalance();
            listAdapter.add(msg);
        }
    }

    /**
     * Fills the location spinner from the loaded wrapper, or leaves it empty when none exists.
     * populateColonies runs here only if nothing is selected while locations exist; otherwise the
     * location listener's onItemSelected fills the colonies.
     */
    private void populateLocations() {
        List<String> locations = new ArrayList<String>();

        if (locationWrapper != null) {
            for (LocationDetails location : locationWrapper.getLocationList()) {
                locations.add(location.getName());
            }
        }

        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, locations);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        locationSpinner.setAdapter(locationAdapter);

        String selectedLocation = locationSpinner.getSelectedItem() != null ? locationSpinner.getSelectedItem().toString() : null;

        if (selectedLocation == null) {
            if (locationWrapper != null && locationWrapper.getLocationList().size() > 0) {
                populateColonies();
            }
        }

        locationSpinner.setEnabled(true);
        colonySpinner.setEnabled(true);
    }

    /**
     * Finds the location whose name equals the selection and sets the colony spinner to the
     * placeholder followed by that location's colony names; with no selection or no matching name,
     * the colony spinner keeps its previous adapter.
     */
    private void populateColonies() {

        String locationName = locationSpinner.getSelectedItem() != null ? locationSpinner.getSelectedItem().toString() : null;

        if (locationName != null) {
            for (LocationDetails location : locationWrapper.getLocationList()) {
                if (location.getName().equals(locationName)) {
                    List<String> colonies = new ArrayList<String>();
                    colonies.add(ALL_COLONIES_LABEL);

                    if (location.getColonyList() != null) {
                        for (ColonyDetails colony : location.getColonyList()) {
                            colonies.add(colony.getName());
                        }
                    }

                    ArrayAdapter<String> colonyAdapter = new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.spinner_item, colonies);
                    colonyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    colonySpinner.setAdapter(colonyAdapter);
                    break;
                }
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //select customer id
            String line = ((TextView) view).getText().toString().split("\n")[0];
            // A first line such as "Cust Id : 1042" yields "1042" once the prefix is cut off.
            String customerNo = line.substring(line.indexOf(customerIdPrefix) + customerIdPrefix.length());
            Intent intent;
            // isPrinterEnabled chooses ICashActivity2 over ICashActivity; both receive the
            // customer number and IS_FORM_REPORTS, and request code 1 routes their result to
            // onActivityResult.
            if (isPrinterEnabled()) {
                intent = new Intent(view.getContext(), ICashActivity2.class);
            } else {
                intent = new Intent(view.getContext(), ICashActivity.class);
            }
            intent.putExtra("CUSTOMER_NO", customerNo);
            intent.putExtra("IS_FORM_REPORTS", true);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CableNotes", "onActivityResult==>resultCode==>" + resultCode);
        // The list changes only for request 1 with RESULT_OK and a non-null CUSTOMER_NO extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String customerNo = data.getStringExtra("CUSTOMER_NO");
                if (customerNo != null) {
                    listAdapter.clear();

                    //remove bill summary from in memory collection
                    for (BillSummary summary : billSummaries) {
                        // Removes the first summary with a matching id; breaking right after
                        // remove stops the for-each before it touches the changed list again.
                        if (summary.getCustomerId() == Long.parseLong(customerNo)) {
                            billSummaries.remove(summary);
                            break;
                        }
                    }

                    // With rows left the list is redrawn; once the last row is removed, loadMore
                    // fetches from the stored page offset.
                    if (billSummaries.size() > 0) {
                        refreshSummaryList();
                    } else {
                        loadMore();
                    }

                }
            }
        }
    }

    /**
     * Back starts DueReportActivity instead of the default handling, since super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), DueReportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.due_list_layout);

        progressDialog = new ProgressDialog(this);
        listAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
        consumersList = (ListView) findViewById(R.id.consumers_list);
        consumersList.setAdapter(listAdapter);
        consumersList.setOnItemClickListener(itemClickListener);
        // onLoadMore's page and count arguments are ignored; paging state lives in
        // billSummaryPage, and fetchSummaries decides whether to load.
        consumersList.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMore();
            }
        });

        colonySpinner = (Spinner) findViewById(R.id.colonySpinner);
        // Any colony change discards loaded results so the next search starts at offset 0.
        colonySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                billSummaryPage = null;
                billSummaries.clear();
                refreshSummaryList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                billSummaryPage = null;
                billSummaries.clear();
                refreshSummaryList();
            }

        });

        locationSpinner = (Spinner) findViewById(R.id.locationSpinner);
        // A location change also discards results and rebuilds the colony list for the newly
        // chosen location.
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                billSummaryPage = null;
                billSummaries.clear();
                refreshSummaryList();
                populateColonies();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                billSummaryPage = null;
                billSummaries.clear();
                refreshSummaryList();
                populateColonies();
            }

        });

        searchButton = (Button) findViewById(R.id.searchButton);
        // Stays disabled until LocationLoadTask finishes. The task enables it only when locations
        // are available.
        searchButton.setEnabled(false);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // locationWrapper starts null in each new instance, so locations load on every creation.
        if (locationWrapper == null) {
            new LocationLoadTask().execute();
        }

        Intent intent = getIntent();
        // Read after the tasks are wired up; true makes BillSummaryLoadTask call getDueList, and
        // the default false makes it call getNotPaidList.
        isDueListReport = intent.getBooleanExtra("dueListReport", false);
    }

    /**
     * Starts a fresh search from offset 0 by dropping the stored page and rows before fetching.
     */
    public void reload() {
        billSummaryPage = null;
        billSummaries.clear();
        refreshSummaryList();
        fetchSummaries();
    }

    /**
     * Loads locations for this device off the UI thread and stores them directly in
     * locationWrapper. onPostExecute shows the error or fills the spinners, then enables search
     * only when a wrapper was obtained.
     */
    private class LocationLoadTask extends AsyncTask<String, Void, LocationWrapper> {
        private String errorMessage;
        ProgressDialog progressDialog;

        @Override
        protected LocationWrapper doInBackground(String... params) {
            CustomerService customerService = new CustomerService(ICalculateActivity.this);
            try {
                locationWrapper = customerService.getLocations(DeviceHelper.getDeviceId());
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
            }
            return locationWrapper;
        }

        @Override
        protected void onPostExecute(LocationWrapper result) {
            if (errorMessage != null) {
                DeviceHelper.showMessage(ICalculateActivity.this, errorMessage);
            } else {
                populateLocations();
            }
            // Search stays disabled when no wrapper was loaded.
            searchButton.setEnabled(locationWrapper != null);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            searchButton.setEnabled(false);
            progressDialog = ProgressDialog.show(ICalculateActivity.this, "Processing", "Loading data...", true);
            progressDialog.show();
        }
    }

    /**
     * params[0] is the selected location name and params[1] the selected colony name.
     */
    private class BillSummaryLoadTask extends AsyncTask<String, Void, BillSummaryWrapper> {
        private String errorMessage;
        ProgressDialog progressDialog;

        @Override
        protected BillSummaryWrapper doInBackground(String... params) {
            // Maps the location name to its id; an id of 0 means no match, and the load ends with
            // "Location not found" before any request.
            long locationId = 0;
            for (LocationDetails location : locationWrapper.getLocationList()) {
                if (location.getName().equals(params[0])) {
                    locationId = location.getId();
                    break;
                }
            }

            if (locationId == 0) {
                errorMessage = "Location not found";
                return null;
            }

            String colonyName = params[1];
            // The placeholder label means all colonies and is sent as null.
            if (colonyName.equals(ALL_COLONIES_LABEL)) {
                colonyName = null;
            }

            CustomerService customerService = new CustomerService(ICalculateActivity.this);
            try {
                // Continues from the previous page's offset, or from 0 after a reset; the page
                // size is fixed at 15.
                int offset = billSummaryPage != null ? billSummaryPage.getOffset() : 0;
                if (isDueListReport) {
                    billSummaryPage = customerService.getDueList(DeviceHelper.getDeviceId(), locationId, colonyName, offset, 15);
                } else {
                    billSummaryPage = customerService.getNotPaidList(DeviceHelper.getDeviceId(), locationId, colonyName, offset, 15);
                }

                // An empty or missing page clears billSummaryPage, so a later fetch starts again
                // at offset 0, and reports "No customers found" instead of appending.
                if (billSummaryPage == null || billSummaryPage.getBillSummaryList() == null || billSummaryPage.getBillSummaryList().size() == 0) {
                    billSummaryPage = null;
                    errorMessage = "No customers found";
                }

            } catch (Exception ex) {
                // Falls back to toString when the exception has no message, so the toast still has
                // text.
                errorMessage = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return billSummaryPage;
        }

        @Override
        protected void onPostExecute(BillSummaryWrapper billSummaryWrapper) {
            // On error only a toast appears and the existing rows stay; otherwise the new page is
            // appended. Either way, loading is cleared and search is re-enabled.
            if (errorMessage != null) {
                Toast.makeText(ICalculateActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                billSummaries.addAll(billSummaryWrapper.getBillSummaryList());
                refreshSummaryList();
            }
            loading = false;
            searchButton.setEnabled(true);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            searchButton.setEnabled(false);
            progressDialog = ProgressDialog.show(ICalculateActivity.this, "Processing", "Loading data...", true);
            progressDialog.show();
        }
    }
}
