/*
 * Carries a list of LocationDetails. Unlike CustomerDataWrapper, the list starts null, so readers
 * must check for null before iterating.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.List;

public class LocationWrapper {
    private List<LocationDetails> locationList;

    public List<LocationDetails> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationDetails> locationList) {
        this.locationList = locationList;
    }
}
