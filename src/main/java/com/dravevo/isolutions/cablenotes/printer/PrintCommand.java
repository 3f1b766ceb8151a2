/*
 * Maps named print options to single byte codes that BluetoothPrinter2 writes after its prefix or
 * before text; several constants share a code, 0x1D and 0x12.
 */
package com.dravevo.isolutions.cablenotes.printer;

public enum PrintCommand {
    NORMAL_FONT(0x1D),
    DOUBLE_HEIGHT_ON(0x1c),
    DOUBLE_HEIGHT_OFF(0x1d),
    DOUBLE_FONT_HEIGHT_ON(0x12),
    DOUBLE_FONT_WIDTH_ON(0x44),
    DOUBLE_FONT_HEIGHT_OFF(0x12),
    DOUBLE_FONT_WIDTH_OFF(0x64),
    NEW_LINE(0x0D),
    FORM_FEED(0x0C),
    CPL32(0x07),
    CPL36(0x03);

    private int code;

    PrintCommand(int code){
        this.code=code;
    }

    public int getCode(){
        return code;
    }
}
