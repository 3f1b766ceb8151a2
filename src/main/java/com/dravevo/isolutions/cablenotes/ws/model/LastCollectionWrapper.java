/*
 * Carries a list of LastCollectionSummary records and is marked Serializable.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.io.Serializable;
import java.util.List;

public class LastCollectionWrapper implements Serializable {
    /**
     * Java serialization of this wrapper succeeds only if the assigned list and its elements are
     * serializable; otherwise writing it throws NotSerializableException.
     */
    private List<LastCollectionSummary> list;

    public List<LastCollectionSummary> getList() {
        return list;
    }

    public void setList(List<LastCollectionSummary> list) {
        this.list = list;
    }
}
