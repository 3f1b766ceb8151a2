/*
 * Walks from Home to Settings, through the admin login, into the configuration screen.
 * settingsLogin opens the Settings tile at position 7 and its first row; logIn fills in user admin
 * and the given password. The first test checks that a wrong password is refused and the right one
 * opens the configuration. The second reads the values loaded for BC01, changes three of them and
 * saves. It then expects the same values in the local BillCollectorDao copy and in config data
 * fetched back from the server.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dravevo.isolutions.cablenotes.database.BillCollectorDao;
import com.dravevo.isolutions.cablenotes.model2.PrinterType;
import com.dravevo.isolutions.cablenotes.webservice.SyncApiClient;
import com.dravevo.isolutions.cablenotes.ws.model.BillCollectorV8;

import org.junit.Test;

/** Settings from Home: the admin's web login, then the collector's configuration. */
public class SettingsJobsTest extends JobTest {

    private SettingsLoginActivity settingsLogin() {
        // The Settings tile is taken at the fixed position 7 rather than by a Section ordinal.
        SettingsActivity settings = tile(signIn("BC01", "bc01pass"), 7, SettingsActivity.class);
        tapRow(settings, R.id.settings_options, 0);
        return follow(SettingsLoginActivity.class);
    }

    private void logIn(SettingsLoginActivity login, String password) {
        type(login, R.id.userNameEditText, "admin");
        type(login, R.id.passwordEditText, password);
        tap(login, R.id.loginButton);
    }

    @Test
    public void adminWebUserOpensConfigurationAndAWrongPasswordIsRefused() {
        SettingsLoginActivity login = settingsLogin();
        logIn(login, "wrong");
        assertEquals("Invalid password", dialogMessage());
        // A refused login starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        logIn(login, "admin123");
        follow(ConfigurationActivity.class);
    }

    @Test
    public void configurationLoadsFromTheServerAndSaveIsStoredAndKeptThere() throws Exception {
        SettingsLoginActivity login = settingsLogin();
        logIn(login, "admin123");
        ConfigurationActivity config = follow(ConfigurationActivity.class);
        // BC01 on the server: NGX_Thermal, Normal details, Small font, prints the customer id, offline off.
        Spinner printerType = config.findViewById(R.id.printerTypeSpinner);
        RadioGroup billing = config.findViewById(R.id.radioGroup);
        CheckBox offline = config.findViewById(R.id.offlineModeCheckBox);
        assertEquals("NGX_Thermal", printerType.getSelectedItem());
        // radio1 is the Normal details option and radio2 is the Advanced one, as the saved value
        // below shows.
        assertEquals(R.id.radio1, billing.getCheckedRadioButtonId());
        assertEquals(R.id.fontSizeRadio0, ((RadioGroup) config.findViewById(R.id.fontSizeRadioGroup)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) config.findViewById(R.id.customerIdCheckBox)).isChecked());
        assertFalse(offline.isChecked());

        // Selecting by enum ordinal requires the spinner to list types in PrinterType order.
        printerType.setSelection(PrinterType.Softland_DotMatrix.ordinal());
        billing.check(R.id.radio2);
        offline.setChecked(true);
        tap(config, R.id.saveButton);
        // Saving returns to Home, where the confirmation toast is read.
        follow(HomeActivity.class);
        assertEquals("Settings saved successfully", toast());

        BillCollectorV8 stored = new BillCollectorDao(app).getBillCollector();
        // The config is fetched from the server again, so the check covers what was stored there.
        BillCollectorV8 kept = new SyncApiClient(app, "1001").fetchConfigData().getBillCollector();
        // Both copies must carry all three changed values.
        for (BillCollectorV8 bc : new BillCollectorV8[] {stored, kept}) {
            assertEquals("Softland_DotMatrix", bc.getPrinterType());
            assertEquals("Advanced", bc.getBillingDetailsType());
            assertTrue(bc.isEnableOffline());
        }
    }
}
