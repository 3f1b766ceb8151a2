/*
 * Supplies fixed byte sequences for the CommandSource slots; each call builds a new array, so a
 * caller may keep or change it without affecting later calls. SpoolPrinter queues the results as
 * raw jobs.
 */
package com.dravevo.isolutions.cablenotes.spool;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;

public class EscPosCommands implements CommandSource {

    @Override
    public byte[] getFirstCommand() {
        return new byte[]{0x0A};
    }

    @Override
    public byte[] getSecondCommand() {
        return new byte[]{0x1D, 0x21, 0x00};
    }

    @Override
    public byte[] getThirdCommand() {
        return new byte[]{0x1D, 0x21, 0x01};
    }

    @Override
    public byte[] getFourthCommand() {
        return new byte[]{0x1D, 0x44, 0x02};
    }

    @Override
    public byte[] getFifthCommand() {
        return new byte[]{0x1D, 0x44, 0x03};
    }

    @Override
    public byte[] getSixthCommand() {
        return new byte[]{0x1B, 0x41};
    }
}
