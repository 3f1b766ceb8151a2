package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

/**
 * The day and month collections of every bill collector, one row each.
 */
public class BcCashReportWrapper {
    private List<BcCashReport> list;

    public List<BcCashReport> getList() {
        return list;
    }

    public void setList(List<BcCashReport> list) {
        this.list = list;
    }
}
