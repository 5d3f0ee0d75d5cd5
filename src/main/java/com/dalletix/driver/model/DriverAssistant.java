/*
 * Assistant linked to a driver by DriverId, with name, phone numbers, social security data and
 * image URL, and dates as strings.
 */
package com.dalletix.driver.model;

public class DriverAssistant {
    public long DriverAssistantId;
    public long DriverId;
    public String FullName;
    public String SocialSecurityNumber;
    public String SocialSecurityExpiration;
    public String PhoneNumber;
    public String CellNumber;
    public String SocialSecurityImageURL;
    public String RegisteredDate;
    public String CanceledDate;
    public String Birthday;

    /**
     * Only DriverId has accessors, and every other field is read and written directly.
     */
    public long getDriverId() {
        return DriverId;
    }

    public void setDriverId(long driverId) {
        DriverId = driverId;
    }
}
