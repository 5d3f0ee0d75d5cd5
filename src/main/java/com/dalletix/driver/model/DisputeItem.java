/*
 * One dispute entry, linked by DisputeId, with rider, driver and user ids and its text.
 */
package com.dalletix.driver.model;

public class DisputeItem {
    public long DisputeItemId;
    public long DisputeId;
    public long RiderId;
    public long DriverId;
    public long UserId;
    public String Description;
    public String RegisteredDate;
}
