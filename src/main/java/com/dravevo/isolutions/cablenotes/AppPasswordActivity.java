/*
 * Collects a four-digit app PIN twice from an on-screen keypad, saves it in a background task once
 * both entries match, and then moves on to the home or login screen. All digit keys share one
 * click handler that fills the field. The fourth digit either records the first PIN or checks the
 * second entry against it. The confirm key is relabelled after the first entry and, when pressed,
 * drops that first PIN so entry starts over. firstPin is the state these handlers share, and
 * PinSaveTask reports back through a progress dialog, an error message or a toast.
 */
package com.dravevo.isolutions.cablenotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevo.isolutions.cablenotes.database.AppPasswordDao;
import com.dravevo.isolutions.cablenotes.database.CompanyDao;
import com.dravevo.isolutions.cablenotes.util.DeviceHelper;
import com.dravevo.isolutions.cablenotes.webservice.AuthService;
import com.dravevo.isolutions.cablenotes.ws.model.Company;

import java.util.List;
import java.util.TimeZone;

public class AppPasswordActivity extends AppCompatActivity implements OnClickListener {

    private EditText pinEditText;
    /**
     * Read from the Is_RESET_APP_PASSWORD extra in onCreate and used only to decide how back is
     * handled.
     */
    private boolean resetMode = false;
    private TextView pinDescView;
    /**
     * Null until four digits have been entered once; while set, the next full entry is compared
     * with it instead of replacing it.
     */
    private String firstPin = null;
    private Vibrator vibrator = null;
    private ProgressDialog progressDialog;
    private TextView confirmView;

    @Override
    public void onBackPressed() {
        // Outside reset mode, back sends the whole task to the background instead of finishing
        // this screen; in reset mode the default back handling applies.
        if (!resetMode)
            moveTaskToBack(true);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Key presses past the fourth digit are ignored, including after a mismatched second
        // entry, until the clear key removes a digit.
        if (this.pinEditText.getText().length() >= 4)
            return; //Discard
        vibrator.vibrate(30);
        // Appends the pressed key's label, so each digit key's text must be its digit.
        this.pinEditText.append(((TextView) v).getText());
        if (this.pinEditText.getText().length() == 4) {
            // First full entry: keep it, ask for re-entry, make the confirm key a clickable back
            // key that restarts entry, and empty the field for the second try.
            if (firstPin == null) {
                firstPin = this.pinEditText.getText().toString();
                pinDescView.setText(getString(R.string.re_pin_desc));
                confirmView.setText(getString(R.string.btn_back));
                confirmView.setClickable(true);
                pinEditText.setText("");
            } else {
                // A match starts the save; a mismatch only changes the prompt and keeps firstPin,
                // so the next full entry is compared with it again.
                if (firstPin.equals(this.pinEditText.getText().toString())) {
                    new PinSaveTask().execute(this.pinEditText.getText().toString());
                } else {
                    pinDescView.setText(getString(R.string.re_pin_error));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_password_layout);

        // False when the extra is absent.
        this.resetMode = getIntent().getBooleanExtra("Is_RESET_APP_PASSWORD", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        progressDialog = new ProgressDialog(this);
        View v = findViewById(R.id.helpTextView);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        AboutUsActivity.class);
                startActivity(intent);
            }
        });
        pinDescView = ((TextView) findViewById(R.id.pinDescTextView));
        pinEditText = (((EditText) findViewById(R.id.passwordEditText)));
        findViewById(R.id.t9_key_0).setOnClickListener(this);
        findViewById(R.id.t9_key_1).setOnClickListener(this);
        findViewById(R.id.t9_key_2).setOnClickListener(this);
        findViewById(R.id.t9_key_3).setOnClickListener(this);
        findViewById(R.id.t9_key_4).setOnClickListener(this);
        findViewById(R.id.t9_key_5).setOnClickListener(this);
        findViewById(R.id.t9_key_6).setOnClickListener(this);
        findViewById(R.id.t9_key_7).setOnClickListener(this);
        findViewById(R.id.t9_key_8).setOnClickListener(this);
        findViewById(R.id.t9_key_9).setOnClickListener(this);

        findViewById(R.id.t9_key_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = pinEditText.getText();
                int length = text.length();
                // Pressing clear on an empty field does nothing.
                if (length > 0) {
                    text.delete(length - 1, length);
                }
            }
        });
        confirmView = (TextView) findViewById(R.id.t9_key_confirm);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgets the first PIN, restores the first-entry prompt, and blanks and disables
                // this key again.
                firstPin = null;
                pinEditText.setText("");
                pinDescView.setText(getString(R.string.pin_desc));
                confirmView.setText("");
                confirmView.setClickable(false);
            }
        });
        TimeZone tz = TimeZone.getDefault();
        Log.d("TEST", "TimeZone: " + tz.getDisplayName());
    }

    /**
     * Saves the confirmed PIN off the UI thread. Any exception becomes false, and its message is
     * kept for the failure dialog.
     */
    private class PinSaveTask extends AsyncTask<String, Integer, Boolean> {
        private String errorMessage = null;

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the confirmed PIN handed over by onClick.
            String pin = params[0];
            AuthService authService = new AuthService(AppPasswordActivity.this);
            try {
                AppPasswordDao appPasswordDao = new AppPasswordDao(AppPasswordActivity.this);
                // The DAO's boolean becomes the task result, so a plain false from savePassword
                // reaches showResult with no message and is shown as Unknown error.
                return appPasswordDao.savePassword(pin);
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so back cannot dismiss the dialog while the save runs.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            super.onPreExecute();
        }

        private void showResult(Boolean result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // On failure only the field is emptied; firstPin stays, so the next four digits are
            // compared with it and saved again if they match.
            if (!result) {
                pinEditText.setText("");
                if (this.errorMessage == null)
                    this.errorMessage = "Unknown error";
                DeviceHelper.showMessage(AppPasswordActivity.this, this.errorMessage);
            } else {
                Toast.makeText(AppPasswordActivity.this, "App Password saved successfully", Toast.LENGTH_SHORT).show();
                CompanyDao companyDao = new CompanyDao(AppPasswordActivity.this);
                List<Company> companyDetailsList = companyDao.getAllCompanies();
                Intent i;
                // Any stored company leads to the home screen; an empty company list sends the
                // user to login instead.
                if (companyDetailsList.size() > 0) {
                    i = new Intent(getApplicationContext(), HomeActivity.class);
                } else {
                    i = new Intent(getApplicationContext(), LoginActivity.class);
                }
                startActivity(i);
            }
        }
    }
}
