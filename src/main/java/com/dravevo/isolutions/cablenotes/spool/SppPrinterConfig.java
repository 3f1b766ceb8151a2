package com.dravevo.isolutions.cablenotes.spool;

import com.dravevo.isolutions.cablenotes.connection.ConnectionProfile;

import java.util.UUID;

/**
 * Fixed ConnectionProfile: SpoolPrinter uses getUuid for the RFCOMM socket and getPacketSize, 800,
 * as its millisecond pause after connecting.
 */
public class SppPrinterConfig implements ConnectionProfile {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    public UUID getUuid() {
        return SPP_UUID;
    }

    @Override
    public int getPacketSize() {
        return 800;
    }
}
