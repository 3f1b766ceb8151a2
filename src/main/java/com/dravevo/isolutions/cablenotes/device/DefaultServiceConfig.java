/*
 * Supplies the connection settings QueuedPrinter uses: a fixed UUID for opening its RFCOMM socket,
 * and a packet size of 800 that waitForConnect sleeps for in milliseconds.
 */
package com.dravevo.isolutions.cablenotes.device;

import com.dravevo.isolutions.cablenotes.connection.ConnectionProfile;

import java.util.UUID;

public class DefaultServiceConfig implements ConnectionProfile {

    private static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    public int getPacketSize() {
        return 800;
    }

    @Override
    public UUID getUuid() {
        return SERVICE_UUID;
    }
}
