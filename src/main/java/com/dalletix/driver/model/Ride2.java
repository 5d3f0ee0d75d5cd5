/*
 * Condensed ride record that implements Serializable, so a whole instance can be stored in
 * something like a Bundle. Compared with Ride, its coordinates and status id are strings, it has a
 * single RideFare, and it adds a status description and a DisputeId. Every field is public and
 * also has a plain getter and setter with no conversion or checks, so both routes read and write
 * the same value. No serialVersionUID is declared, so the runtime computes one from the class
 * shape, and changing the fields changes that value.
 */
package com.dalletix.driver.model;

import java.io.Serializable;

public class Ride2 implements Serializable {
    public long RideId;
    public long RiderId;
    public long DriverId;
    public String RequestedDate;
    public String ApprovedDate;
    public String TransferDate;
    public String InitialRiderLatitude;
    public String InitialRiderLongitude;
    public String FinalRiderLatitude;
    public String FinalRiderLongitude;
    public String StatusRideId;
    public String StatusRideDescription;
    public double RideFare;
    public double DriverServiceFee;
    public long DisputeId;

    /**
     * Coordinates stay strings here, so a caller must parse them before doing any numeric work.
     */
    public String getInitialRiderLatitude() {
        return InitialRiderLatitude;
    }
    public void setInitialRiderLatitude(String initialRiderLatitude) {
        InitialRiderLatitude = initialRiderLatitude;
    }
    public String getInitialRiderLongitude() {
        return InitialRiderLongitude;
    }
    public void setInitialRiderLongitude(String initialRiderLongitude) {
        InitialRiderLongitude = initialRiderLongitude;
    }
    public String getFinalRiderLatitude() {
        return FinalRiderLatitude;
    }
    public void setFinalRiderLatitude(String finalRiderLatitude) {
        FinalRiderLatitude = finalRiderLatitude;
    }
    public String getFinalRiderLongitude() {
        return FinalRiderLongitude;
    }
    public void setFinalRiderLongitude(String finalRiderLongitude) {
        FinalRiderLongitude = finalRiderLongitude;
    }

    /**
     * RideId, RiderId and DriverId are primitive longs, so an unset id reads as 0 rather than
     * null.
     */
    public long getRideId() {
        return RideId;
    }
    public void setRideId(long rideId) {
        RideId = rideId;
    }
    public long getRiderId() {
        return RiderId;
    }
    public void setRiderId(long riderId) {
        RiderId = riderId;
    }
    public long getDriverId() {
        return DriverId;
    }
    public void setDriverId(long driverId) {
        DriverId = driverId;
    }
    public String getRequestedDate() {
        return RequestedDate;
    }
    public void setRequestedDate(String requestedDate) {
        RequestedDate = requestedDate;
    }
    public String getApprovedDate() {
        return ApprovedDate;
    }
    public void setApprovedDate(String approvedDate) {
        ApprovedDate = approvedDate;
    }
    public String getTransferDate() {
        return TransferDate;
    }
    public void setTransferDate(String transferDate) {
        TransferDate = transferDate;
    }
    /**
     * RideFare and DriverServiceFee are the only amounts here, and both are doubles.
     */
    public double getRideFare() {
        return RideFare;
    }
    public void setRideFare(double rideFare) {
        RideFare = rideFare;
    }
    public double getDriverServiceFee() {
        return DriverServiceFee;
    }
    public void setDriverServiceFee(double driverServiceFee) {
        DriverServiceFee = driverServiceFee;
    }
    public String getStatusRideDescription() {
        return StatusRideDescription;
    }
    public void setStatusRideDescription(String statusRideDescription) {
        StatusRideDescription = statusRideDescription;
    }
    /**
     * StatusRideId is a string here but a short in Ride, so comparing the two needs a conversion.
     */
    public String getStatusRideId() {
        return StatusRideId;
    }
    public void setStatusRideId(String statusRideId) {
        StatusRideId = statusRideId;
    }

    /**
     * DisputeId is a primitive long, so it reads 0 when it has never been set.
     */
    public long getDisputeId() {
        return DisputeId;
    }
    public void setDisputeId(long disputeId) {
        DisputeId = disputeId;
    }
}
