/*
 * Bundles a Company and a BillCollectorV8 into one object; both references are null until their
 * setters are called, so readers must handle either one being missing.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class ConfigData {
    private Company company;
    private BillCollectorV8 billCollector;

    public BillCollectorV8 getBillCollector() {
        return billCollector;
    }

    public Company getCompany() {
        return company;
    }

    public void setBillCollector(BillCollectorV8 billCollector) {
        this.billCollector = billCollector;
    }

    public void setCompany(Company company) {
        this.company = company;
    }
}
