/*
 * Returns fixed ESC/POS byte sequences for the CommandSource slots, building a new array on each
 * call. The first is a single line feed. The second and third are ESC ! with parameters 0 and 15,
 * and the fourth and fifth are ESC t with parameters 0 and 1. The sixth is ESC A with no parameter
 * byte.
 */
package com.dravevo.isolutions.cablenotes.printer3;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;

public class EscPosCommands implements CommandSource {

    @Override
    public byte[] getFirstCommand() {
        byte[] d = new byte[1];
        d[0] = (byte) 10;
        return d;
    }

    @Override
    public byte[] getSecondCommand() {
        byte[] d = new byte[3];
        d[0] = (byte) 0x1B;
        d[1] = (byte) 0x21;
        d[2] = 0;
        return d;
    }

    @Override
    public byte[] getThirdCommand() {
        byte[] d = new byte[3];
        d[0] = (byte) 0x1B;
        d[1] = (byte) 0x21;
        d[2] = (byte) 15;
        return d;
    }

    @Override
    public byte[] getFourthCommand() {
        byte[] d = new byte[3];
        d[0] = (byte) 0x1B;
        d[1] = (byte) 't';
        d[2] = 0;
        return d;
    }

    @Override
    public byte[] getFifthCommand() {
        byte[] d = new byte[3];
        d[0] = (byte) 0x1B;
        d[1] = (byte) 't';
        d[2] = 1;
        return d;
    }

    @Override
    public byte[] getSixthCommand() {
        byte[] d = new byte[2];
        d[0] = (byte) 0x1B;
        d[1] = (byte) 'A';
        return d;
    }
}
