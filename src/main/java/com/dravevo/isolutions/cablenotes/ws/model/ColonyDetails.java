/*
 * Plain id and name pair with a getter and setter each; id reads 0 and name null until set.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * One colony of a location (see LocationDetails).
 */
public class ColonyDetails {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
