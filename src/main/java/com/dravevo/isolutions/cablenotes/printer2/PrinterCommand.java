/*
 * Lists the commands PrinterService sends, each with its byte sequence. Only LINE_FEED carries a
 * byte; the others are empty, so sending them writes nothing.
 */
package com.dravevo.isolutions.cablenotes.printer2;

public enum PrinterCommand {
    FONT_STYLE_REGULAR(new byte[]{}),
    FONT_SIZE_DOUBLE_HEIGHT(new byte[]{}),
    FONT_SIZE_DOUBLE_WIDTH(new byte[]{}),
    FONT_SIZE_DOUBLE_W_H(new byte[]{}),
    FONT_SIZE_NORMAL(new byte[]{}),
    FONT_STYLE_BOLD(new byte[]{}),
    LINE_FEED(new byte[]{0x0A}),          // Moves the print head down one line.
    FONT_LEFT_ALLIGN(new byte[]{}),
    FONT_CENTER_ALLIGN(new byte[]{});

    private byte[] data;

    private PrinterCommand(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the enum's own array, so any change to it affects every later send of that command.
     */
    public byte[] getData() {
        return this.data;
    }
}
