/*
 * Groups one CnBillPreferenceV10 with two lists of CnBillPreferenceMappingV10 rows, named bouquets
 * and payChannels. AccountSummaryV10 carries a list of these wrappers. The class only holds
 * references and does no checks.
 */
package com.dravevo.isolutions.cablenotes.ws.model.v10;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class BillPreferenceWrapperV10 implements Serializable {

    private CnBillPreferenceV10 billPreference;
    /**
     * Both lists share one element type, so nothing here checks that a row in bouquets has its
     * bouquet fields set or that a row in payChannels has its channel fields set. The setters keep
     * the caller's list itself rather than a copy, and they accept null.
     */
    private List<CnBillPreferenceMappingV10> bouquets;
    private List<CnBillPreferenceMappingV10> payChannels;

    public CnBillPreferenceV10 getBillPreference() {
        return billPreference;
    }

    public void setBillPreference(CnBillPreferenceV10 billPreference) {
        this.billPreference = billPreference;
    }

    public List<CnBillPreferenceMappingV10> getBouquets() {
        return bouquets;
    }

    public void setBouquets(List<CnBillPreferenceMappingV10> bouquets) {
        this.bouquets = bouquets;
    }

    public List<CnBillPreferenceMappingV10> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(List<CnBillPreferenceMappingV10> payChannels) {
        this.payChannels = payChannels;
    }
}
