/*
 * Carries a list of CustomerMobileNoUpdate entries in one object.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.ArrayList;
import java.util.List;

public class CustomerMobileWrapper {
    /**
     * Has no access modifier, so classes in this package can read or replace it directly without
     * the setter; it starts as an empty ArrayList.
     */
    List<CustomerMobileNoUpdate> list = new ArrayList<>();

    public List<CustomerMobileNoUpdate> getList() {
        return list;
    }

    public void setList(List<CustomerMobileNoUpdate> list) {
        this.list = list;
    }
}
