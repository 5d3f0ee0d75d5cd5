/*
 * Dispute entry like DisputeItem, but it carries rider, driver and user names instead of their
 * ids.
 */
package com.dalletix.driver.model;

public class DisputeItem2 {
    public long DisputeItemId;
    public long DisputeId;
    public String RiderName;
    public String DriverName;
    public String UserName;
    public String Description;
    public String RegisteredDate;
}
