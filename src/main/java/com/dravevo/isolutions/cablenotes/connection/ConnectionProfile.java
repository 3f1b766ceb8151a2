/*
 * Supplies a service UUID and a packet size for a connection.
 */
package com.dravevo.isolutions.cablenotes.connection;

import java.util.UUID;

public interface ConnectionProfile {
    UUID getUuid();

    int getPacketSize();
}
