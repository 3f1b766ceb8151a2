/*
 * Checked exception that the receipt service methods throw, with or without a message.
 */
package com.dravevo.isolutions.cablenotes.webservice;

public class ReceiptException extends Exception {

    public ReceiptException() {
    }

    public ReceiptException(String detailMessage) {
        super(detailMessage);
    }
}
