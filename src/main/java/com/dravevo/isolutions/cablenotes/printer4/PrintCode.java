/*
 * Maps each print code name to a fixed int; callers in this package cast getCode() to byte, so
 * 0X80 becomes -128.
 */
package com.dravevo.isolutions.cablenotes.printer4;

/**
 * Enum for print codes
 */

public enum PrintCode {

    NORMAL_FONT(0X09),
    DOUBLE_HEIGHT_FONT(0X10),
    DOUBLE_WIDTH_FONT(0X11),
    DOUBLE_FONT(0X12),
    PAPER_FEED(13),
    NEW_LINE(10),
    GRAPHICS(0X80);

    private int code;
    private PrintCode(int code)
    {
        this.code=code;
    }
    public int getCode()
    {
        return this.code;
    }
}
