/*
 * Connects over the well-known Bluetooth Serial Port Profile UUID, with a fixed packet size of
 * 800.
 */
package com.dravevo.isolutions.cablenotes.printer3;

import com.dravevo.isolutions.cablenotes.connection.ConnectionProfile;

import java.util.UUID;

public class SppProfile implements ConnectionProfile {

    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    public UUID getUuid() {
        return sppUuid;
    }

    @Override
    public int getPacketSize() {
        return 800;
    }
}
