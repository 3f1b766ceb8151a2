package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * Result of a customer update; it names the customer that was updated.
 */
public class CustomerUpdate {
    private long customerId;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }
}
