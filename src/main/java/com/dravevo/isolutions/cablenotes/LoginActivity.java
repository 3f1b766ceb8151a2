/*
 * Signs a bill collector in to an account and, on success, stores the returned company, bill
 * collector and tenant id on the device before moving to the home screen. The sign-in button
 * checks the three fields in order and refuses an account number that already has a stored
 * company. Only then does it disable itself and run LoginTask. LoginTask calls AuthService and the
 * two DAOs off the UI thread; its showLoginResult step runs on the UI thread, reports failure or
 * else turns on Bluetooth, schedules sync and opens HomeActivity, and re-enables the button either
 * way. The options menu offers the about screen and a dialog listing the device ids.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.services.PollReceiver;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.AuthService;
import com.dravevo.isolutions.cablenotes.ws.model.ConfigData;

import java.util.List;

public class LoginActivity extends AppCompatActivity{

    private Button signInButton;
    private EditText accountNoInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private ProgressDialog progressDialog;


    /**
     * Builds a non-cancelable dialog whose only button, Ok, just closes it; used here for the
     * device id list.
     */
    private void showAlert(Context context , String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);

        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Do nothing
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back closes this screen with finish().
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_layout);

        progressDialog = new ProgressDialog(this);

        // The help text and the About menu item both open AboutUsActivity.
        View about_link = findViewById(R.id.helpTextView);
        about_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        TextView textView = (TextView) findViewById(R.id.privacyTextView);
        textView.setClickable(true);
        // LinkMovementMethod makes the anchor in the HTML text tappable; without it the link would
        // render but not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='https://app.example/privacy.jsp'> Privacy Policy </a>";
        textView.setText(Html.fromHtml(text));

        signInButton = (Button) findViewById(R.id.signInButton);
        accountNoInput = (EditText) findViewById(R.id.accountNoEditText);
        usernameInput = (EditText) findViewById(R.id.usernameEditText);
        passwordInput = (EditText) findViewById(R.id.passwordEditText);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountNo = accountNoInput.getText().toString();
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();


                // Fields are checked in order and only the first empty one is flagged; "".equals
                // treats only a zero-length string as missing, so a value of spaces passes.
                if ("".equals(accountNo)) {

                    Toast.makeText(LoginActivity.this, "Account No required", Toast.LENGTH_SHORT).show();
                    accountNoInput.setError( "required" );

                } else if ("".equals(username)) {

                    Toast.makeText(LoginActivity.this, "Username required", Toast.LENGTH_SHORT).show();
                    usernameInput.setError( "required" );


                } else if ("".equals(password)) {

                    Toast.makeText(LoginActivity.this, "Password required", Toast.LENGTH_SHORT).show();
                    passwordInput.setError( "required" );


                }else {
                    CompanyDao dao = new CompanyDao(LoginActivity.this);
                    // A company already stored under this account number blocks a second sign-in
                    // for it, before any network call is made.
                    if(dao.getCompany(accountNo) != null){
                        Toast.makeText(LoginActivity.this, "Only one bill collector can be signed in for Account No "+accountNo, Toast.LENGTH_SHORT).show();
                        accountNoInput.setError( "Only one bill collector can be signed in for Account No "+accountNo);
                    }else{
                        // Stays disabled until showLoginResult re-enables it, so a login cannot be
                        // started twice at once.
                        signInButton.setEnabled(false);
                        LoginTask task = new LoginTask();
                        // doInBackground reads account number, username and password by position
                        // in this order.
                        task.execute(accountNo, username, password);
                    }
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.aboutCompany:
                Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
                return true;
            case R.id.deviceId:
                String s = "";
                List<String> deviceIds = DeviceHelper.getDeviceIds();
                StringBuilder content = new StringBuilder();
                // The loop counts from 1 so labels start at Device ID-1; with ids a and b the text
                // is "Device ID-1: a\nDevice ID-2: b\n".
                for(int i = 1; i<=deviceIds.size(); i++){
                    s = deviceIds.get(i-1);
                    content.append("Device ID-");
                    content.append(i);
                    content.append(": ");
                    content.append(s);
                    content.append("\n");
                }
                showAlert(LoginActivity.this,"Device ID", content.toString());
                return true;
        }
        // Items other than the two handled here return false so default handling can run.
        return false;
    }

    /**
     * Performs the login and the local saves on a worker thread.
     */
    private class LoginTask extends AsyncTask<String, Void, ConfigData> {

        /**
         * Holds the exception message from the worker thread for showLoginResult; when null a
         * default text is shown instead.
         */
        private String errorMessage;

        @Override
        protected ConfigData doInBackground(String... params) {
            String accountNo = params[0];
            String username = params[1];
            String password = params[2];

            ConfigData configData = null;
            AuthService service = new AuthService(LoginActivity.this);
            try {
                CompanyDao companyDao = new CompanyDao(LoginActivity.this);
                // The company is saved right after the login call, and the bill collector DAO is
                // then opened with that company's tenant id, so these steps depend on this order.
                configData =  service.login(DeviceHelper.getDeviceId(), accountNo, username, password);
                companyDao.saveCompany(configData.getCompany());

                BillCollectorDao billCollectorDao = new BillCollectorDao(LoginActivity.this, configData.getCompany().getTenantId());
                billCollectorDao.saveBillCollector(configData.getBillCollector());

                // The tenant id is kept under _tenant_name in the private CableNotes.pref file;
                // commit writes synchronously, which blocks only this worker thread.
                SharedPreferences settings = getSharedPreferences(
                        "CableNotes.pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = settings.edit();
                prefsEditor.putString("_tenant_name", configData.getCompany().getTenantId());
                prefsEditor.commit();



            } catch (Exception e) {
                // An exception at any step returns null, including a null configData, which fails
                // at getCompany; saves finished before the failure are left in place.
                e.printStackTrace();
                errorMessage = e.getMessage();
                return null;
            }

            return configData;
        }

        @Override
        protected void onPostExecute(ConfigData configData) {

            showLoginResult(configData);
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

        private void showLoginResult(ConfigData configData){
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // On failure the password field is cleared and the message falls back to "Invalid
            // password" when the exception carried none.
            if(configData == null) {
                passwordInput.setText("");
                if (errorMessage == null) errorMessage = "Invalid password";
                DeviceHelper.showMessage(LoginActivity.this, errorMessage);
            }else {
                // Bluetooth is switched on when it is off, without asking the user.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothAdapter.getDefaultAdapter().enable();
                }

                // Background sync is scheduled through PollReceiver before the home screen opens.
                PollReceiver.scheduleSync(LoginActivity.this);

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
            }
            // Runs on both the failure and the success path.
            signInButton.setEnabled(true);
        }

    }
}
