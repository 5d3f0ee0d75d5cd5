/*
 * Holds one row of a schedule listing: ids, names, dates, a status and a list of image strings.
 * All of these are filled through setters with no validation or cross-field checks. Each id sits
 * beside a display value (DriverId and Driver, RiderId and Rider, VechicleClassId and
 * VehicleClass, ScheduleStatusId and ScheduleStatus), and nothing keeps the two in step. The class
 * is Serializable, which holds only while the list's elements are serializable, as String is. With
 * no serialVersionUID declared, changing the fields changes the derived one and breaks reading
 * data written before.
 */
package com.dalletix.driver.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleList implements Serializable {
    private String ScheduleStatusId;

    /**
     * This field is a list of plain strings, not of ScheduleImage model objects, so code moving
     * between the two types must convert each entry.
     */
    private ArrayList<String> ScheduleImage;

    private String SheduleDateTime;

    private String Driver;

    private String VehicleClass;

    private String DeliveryDescription;

    private String Rider;

    private String ScheduleId;

    private String RideId;

    private String RiderId;

    private String RegisteredDate;

    private String ScheduleStatus;

    private String VechicleClassId;

    private String DriverId;

    public String getScheduleStatusId() {
        return ScheduleStatusId;
    }

    public void setScheduleStatusId(String ScheduleStatusId) {
        this.ScheduleStatusId = ScheduleStatusId;
    }

    public ArrayList<String> getScheduleImage() {
        return ScheduleImage;
    }

    /**
     * The list is kept by reference, and getScheduleImage returns that same list, so items a
     * caller adds or removes later also show up here; a null argument is stored as null.
     */
    public void setScheduleImage(ArrayList<String> ScheduleImage) {
        this.ScheduleImage = ScheduleImage;
    }

    public String getSheduleDateTime() {
        return SheduleDateTime;
    }

    public void setSheduleDateTime(String SheduleDateTime) {
        this.SheduleDateTime = SheduleDateTime;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String Driver) {
        this.Driver = Driver;
    }

    public String getVehicleClass() {
        return VehicleClass;
    }

    public void setVehicleClass(String VehicleClass) {
        this.VehicleClass = VehicleClass;
    }

    public String getDeliveryDescription() {
        return DeliveryDescription;
    }

    public void setDeliveryDescription(String DeliveryDescription) {
        this.DeliveryDescription = DeliveryDescription;
    }

    public String getRider() {
        return Rider;
    }

    public void setRider(String Rider) {
        this.Rider = Rider;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public void setScheduleId(String ScheduleId) {
        this.ScheduleId = ScheduleId;
    }

    public String getRideId() {
        return RideId;
    }

    public void setRideId(String RideId) {
        this.RideId = RideId;
    }

    public String getRiderId() {
        return RiderId;
    }

    public void setRiderId(String RiderId) {
        this.RiderId = RiderId;
    }

    public String getRegisteredDate() {
        return RegisteredDate;
    }

    public void setRegisteredDate(String RegisteredDate) {
        this.RegisteredDate = RegisteredDate;
    }

    public String getScheduleStatus() {
        return ScheduleStatus;
    }

    public void setScheduleStatus(String ScheduleStatus) {
        this.ScheduleStatus = ScheduleStatus;
    }

    public String getVechicleClassId() {
        return VechicleClassId;
    }

    public void setVechicleClassId(String VechicleClassId) {
        this.VechicleClassId = VechicleClassId;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String DriverId) {
        this.DriverId = DriverId;
    }

    @Override
    public String toString() {
        // Lists every field under the shared ClassPojo prefix; the list prints through ArrayList's
        // own toString as its bracketed elements.
        return "ClassPojo [ScheduleStatusId = " + ScheduleStatusId + ", ScheduleImage = " + ScheduleImage + ", SheduleDateTime = " + SheduleDateTime + ", Driver = " + Driver + ", VehicleClass = " + VehicleClass + ", DeliveryDescription = " + DeliveryDescription + ", Rider = " + Rider + ", ScheduleId = " + ScheduleId + ", RideId = " + RideId + ", RiderId = " + RiderId + ", RegisteredDate = " + RegisteredDate + ", ScheduleStatus = " + ScheduleStatus + ", VechicleClassId = " + VechicleClassId + ", DriverId = " + DriverId + "]";
    }
}
