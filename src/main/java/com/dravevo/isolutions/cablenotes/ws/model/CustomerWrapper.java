/*
 * Carries a list of BillSummary records under the name customerList; the list is null until
 * setCustomerList is called.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class CustomerWrapper {
    private List<BillSummary> customerList;

    public List<BillSummary> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<BillSummary> customerList) {
        this.customerList = customerList;
    }
}
