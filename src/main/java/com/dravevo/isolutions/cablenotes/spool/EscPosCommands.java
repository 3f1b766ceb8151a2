package com.dravevo.isolutions.cablenotes.spool;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;

/**
 * ESC/POS byte sequences handed to SpoolPrinter jobs.
 */
public class EscPosCommands implements CommandSource {

    @Override
    public byte[] getNewLineBytes() {
        // A single line feed.
        return new byte[]{0x0A};
    }

    /**
     * GS ! n sets character size. n = 0x00 is normal width and height.
     */
    @Override
    public byte[] getNormalSizeBytes() {
        return new byte[]{0x1D, 0x21, 0x00};
    }

    /**
     * n = 0x01 doubles height only and leaves width normal.
     */
    @Override
    public byte[] getDoubleSizeBytes() {
        return new byte[]{0x1D, 0x21, 0x01};
    }

    @Override
    public byte[] getGsD2Bytes() {
        return new byte[]{0x1D, 0x44, 0x02};
    }

    @Override
    public byte[] getTabStopBytes() {
        return new byte[]{0x1D, 0x44, 0x03};
    }

    @Override
    public byte[] getEscABytes() {
        return new byte[]{0x1B, 0x41};
    }
}
