/*
 * Carries a list of CustomerDataModel records in one object.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.ArrayList;
import java.util.List;

public class CustomerDataWrapper {
    /**
     * Starts as an empty ArrayList, so a new wrapper returns a non-null list, but setCustomerData
     * may replace it with null.
     */
    private List<CustomerDataModel> customerData = new ArrayList<>();

    public List<CustomerDataModel> getCustomerData() {
        return customerData;
    }

    public void setCustomerData(List<CustomerDataModel> customerData) {
        this.customerData = customerData;
    }
}
