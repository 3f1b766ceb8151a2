/*
 * Holds a host string, a customer id, and an organization's name, location, city and phone number,
 * each behind a plain getter and setter with no checks.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

public class ServerConfig {
    private String host;
    /**
     * An int here, while the receipt classes use long or Long for customerId, so values above
     * 2147483647 cannot be stored; when unset it reads as 0.
     */
    private int customerId;
    private String organizationName;
    private String organizationLocation;
    private String organizationCity;
    private String phoneNo;

    public int getCustomerId() {
        return customerId;
    }

    public String getHost() {
        return host;
    }

    public String getOrganizationCity() {
        return organizationCity;
    }

    public String getOrganizationLocation() {
        return organizationLocation;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Stores the host text as given; no format is checked.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public void setOrganizationCity(String organizationCity) {
        this.organizationCity = organizationCity;
    }

    public void setOrganizationLocation(String organizationLocation) {
        this.organizationLocation = organizationLocation;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
