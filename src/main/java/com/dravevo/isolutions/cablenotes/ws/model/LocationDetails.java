/*
 * Describes one location by id and name, with its list of ColonyDetails. id defaults to 0, and
 * name and colonyList stay null until set, with no check that the list is non-empty or free of
 * duplicates.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class LocationDetails {
    private long id;
    private String name;
    private List<ColonyDetails> colonyList;

    public List<ColonyDetails> getColonyList() {
        return colonyList;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setColonyList(List<ColonyDetails> colonyList) {
        this.colonyList = colonyList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
