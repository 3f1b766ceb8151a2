package com.dravevo.isolutions.cablenotes.device;

import com.dravevo.isolutions.cablenotes.printer4.CommandSource;

public class PrinterCommands implements CommandSource {

    @Override
    public byte[] getLineFeed() {
        return new byte[]{  0x0A  };
    }

    @Override
    public byte[] getRegularStyle() {
        return new byte[]{};
    }

    @Override
    public byte[] getDoubleHeight() {
        return new byte[]{};
    }

    @Override
    public byte[] getBoldStyle() {
        return new byte[]{};
    }

    @Override
    public byte[] getLeftAlign() {
        return new byte[]{};
    }

    @Override
    public byte[] getCenterAlign() {
        return new byte[]{ 27, 65  };
    }
}
