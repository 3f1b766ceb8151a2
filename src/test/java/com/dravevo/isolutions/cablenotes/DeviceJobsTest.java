/*
 * Tests the Device settings screen reached from Home's Settings tile. It covers which bonded
 * devices are listed, making one the default printer through the device-type screen, testing its
 * connection, scanning, and pairing a found device. Bluetooth is Robolectric's shadow adapter:
 * deviceSettings sets the bonded set before the screen opens, and the test itself sends the
 * discovery broadcasts a scan would get. The chosen default printer is read back from
 * DeviceProperties under Cash-Device.
 */
package com.dravevo.isolutions.cablenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import com.dravevo.isolutions.cablenotes.util.DeviceProperties;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/** Device settings from Home: the bonded and found printers, the default one, test and pairing. */
public class DeviceJobsTest extends JobTest {
    /**
     * The same adapter creates the devices and holds the bonded set the screen lists.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Returns the shadow device at address, named name; the listing tests below depend on that
     * name.
     */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * The bonded set and scan mode must be in place before the screen opens. Tile 7 is Settings,
     * and its row 1 starts DeviceActivity.
     */
    private DeviceActivity deviceSettings(BluetoothDevice... bonded) {
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded)));
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        SettingsActivity settings = tile(signIn("BC01", "bc01pass"), 7, SettingsActivity.class);
        tapRow(settings, R.id.settings_options, 1);
        return follow(DeviceActivity.class);
    }

    /**
     * Returns an item's text as the list shows it: name, address and, once a role is set, that
     * role.
     */
    private static String row(Activity activity, int list, int position) {
        return ((ListView) activity.findViewById(list)).getAdapter().getItem(position).toString();
    }

    /**
     * Reads the address stored under Cash-Device in the properties file in the app's files
     * directory.
     */
    private String defaultPrinter() throws IOException {
        return new DeviceProperties(app.getFilesDir().getAbsolutePath()).getProperty("Cash-Device");
    }

    @Test
    public void bondedPrinterIsSetAsDefaultThroughItsRoleAndTested() throws IOException {
        BluetoothDevice printer = device("00:11:22:33:44:01", "BTP-58");
        DeviceActivity devices = deviceSettings(printer, device("00:11:22:33:44:02", "Headset"));
        ListView paired = devices.findViewById(R.id.paired_devices);
        // Only BTP-58 is listed; the bonded Headset is left out.
        assertEquals(1, paired.getCount());

        tapRow(devices, R.id.paired_devices, 0);
        // Yes on the row's dialog starts DeviceTypesActivity, where row 0 is picked.
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        DeviceTypesActivity types = follow(DeviceTypesActivity.class);
        tapRow(types, R.id.deviceTypesListView, 0);
        // The type screen's result is handed back to DeviceActivity as the system would. Only then
        // is the address stored and "Cash Device" added to the row.
        shadowOf(devices).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("00:11:22:33:44:01", defaultPrinter());
        assertEquals("BTP-58\n00:11:22:33:44:01\nCash Device", row(devices, R.id.paired_devices, 0));

        // The test keeps a socket to the printer so it can check the test connection is closed
        // afterwards and then make the next connect fail.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        tapRow(devices, R.id.paired_devices, 0);
        // The negative button runs the connection test, which leaves the socket disconnected when
        // it succeeds.
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Device tested successfully", toast());
        assertFalse(socket.isConnected());

        shadowOf(socket).setConnectException(new IOException("refused"));
        tapRow(devices, R.id.paired_devices, 0);
        tapDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Device testing failed: refused", toast());
    }

    @Test
    public void theNoneFoundRowsCanBeTapped() {
        DeviceActivity devices = deviceSettings();
        // With nothing bonded, a placeholder row is shown; tapping it, and the "No devices found"
        // row after a scan, must not throw.
        assertEquals("No devices have been paired", row(devices, R.id.paired_devices, 0));
        tapRow(devices, R.id.paired_devices, 0);
        tap(devices, R.id.button_scan);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle();
        assertEquals("No devices found", row(devices, R.id.new_devices, 0));
        tapRow(devices, R.id.new_devices, 0);
    }

    @Test
    public void scanFindsNewPrintersByNameOrAnyAndPairsOne() throws IOException {
        DeviceActivity devices = deviceSettings(device("00:11:22:33:44:02", "Headset"));
        assertEquals(0, ((ListView) devices.findViewById(R.id.paired_devices)).getCount());

        tap(devices, R.id.button_scan);
        // Each string is a 17-character address, a space, then the name, which substring splits.
        for (String found : new String[] {"00:11:22:33:44:03 TP-80", "00:11:22:33:44:04 Speaker"}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                    device(found.substring(0, 17), found.substring(18))));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle();
        // Only TP-80 survives the scan's name filter; Speaker is dropped.
        assertEquals(1, ((ListView) devices.findViewById(R.id.new_devices)).getCount());
        assertEquals("TP-80\n00:11:22:33:44:03", row(devices, R.id.new_devices, 0));

        tapRow(devices, R.id.new_devices, 0);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Pairing a found device also makes it the default printer.
        assertEquals("Device paired successfully and set as default printer", toast());
        assertEquals("00:11:22:33:44:03", defaultPrinter());

        // With the any-device checkbox on, names are no longer filtered: the bonded Headset is
        // listed among the paired devices and Speaker among the new ones.
        tap(devices, R.id.scanAnyDeviceCheckBox);
        tap(devices, R.id.button_scan);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                device("00:11:22:33:44:04", "Speaker")));
        settle();
        assertEquals("Headset\n00:11:22:33:44:02", row(devices, R.id.paired_devices, 0));
        assertEquals("Speaker\n00:11:22:33:44:04", row(devices, R.id.new_devices, 0));
    }
}
