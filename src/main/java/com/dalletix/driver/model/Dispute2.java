/*
 * Flat dispute record with ride, rider and driver ids, a description, and a status kept only as an
 * id.
 */
package com.dalletix.driver.model;

public class Dispute2 {
    public long DisputeId;
    public long RideId;
    public int DisputeTypeId;
    public long RiderId;
    public long DriverId;
    public String Description;
    public int DisputeStatusId;
    public String RegisteredDate;
}
