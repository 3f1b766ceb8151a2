/*
 * Provides the byte sequences QueuedPrinter queues for its formatting calls. The first command is
 * a single line-feed byte and the sixth is two bytes. The other four are empty arrays, so queuing
 * them writes nothing to the printer.
 */
package com.dravevo.isolutions.cablenotes.device;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;

public class PrinterCommands implements CommandSource {

    @Override
    public byte[] getFirstCommand() {
        return new byte[]{  0x0A  };
    }

    @Override
    public byte[] getSecondCommand() {
        return new byte[]{};
    }

    @Override
    public byte[] getThirdCommand() {
        return new byte[]{};
    }

    @Override
    public byte[] getFourthCommand() {
        return new byte[]{};
    }

    @Override
    public byte[] getFifthCommand() {
        return new byte[]{};
    }

    @Override
    public byte[] getSixthCommand() {
        return new byte[]{ 27, 65  };
    }
}
