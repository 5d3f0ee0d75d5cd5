/*
 * Holds one ride's full record as a flat set of values, almost all plain strings, which other code
 * fills through the setters and reads through the getters. Nothing in the class computes, checks
 * or links one field to another. Coordinates, fares, miles, dates and ids are all kept as String,
 * so parsing and any format checks fall to whoever reads them. The class implements Serializable
 * but declares no serialVersionUID, so the JVM derives one from the class's shape. Adding,
 * removing or retyping a field therefore makes instances written before the change unreadable
 * afterwards.
 */
package com.dalletix.driver.model;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so a fresh instance has every field null until
 * a setter runs, and any code that reads a field before writing it must handle null.
 */
public class ScheduleDetail implements Serializable {
    /**
     * InitialChargeCode, FinalChargeCode and TipChargeCode are three separate strings; the class
     * sets no order between them and does not check whether they differ.
     */
    private String InitialChargeCode;

    /**
     * AssistantSelected is a String, not a boolean, so the value that marks a selection is decided
     * entirely by the code that sets it.
     */
    private String AssistantSelected;

    private String CityId;

    /**
     * Positions arrive as separate latitude and longitude strings for the rider's start and end
     * and the driver's start. Each half is set on its own, so a reader can find one half of a pair
     * filled and the other still null.
     */
    private String InitialRiderLongitude;

    private String InitialDriverLongitude;

    /**
     * ExpirationMonth and ExpirationYear are separate strings with no range or length check here,
     * so a month such as 13 is stored as readily as 1.
     */
    private String ExpirationMonth;

    private String Stars;

    /**
     * StatusRideId and StatusRide form an id and its display value, as do DriverId and Driver,
     * RiderId and Rider, and CityId and City. Setting one never updates the other, so code that
     * changes one must set both to keep them matching.
     */
    private String StatusRideId;

    private String EvaluationDescription;

    private String TransferDate;

    private String FinalRiderLatitude;

    /**
     * InitialRideFare and FinalRideFare are kept as text, like MileFare, VehicleFare,
     * AssistantHourFare, ServiceFee, DriverServiceFee and TipValue. No total is derived here, so
     * any sum must parse each value and decide how to treat a null or non-numeric string.
     */
    private String InitialRideFare;

    private String Driver;

    private String Rider;

    private String CardTypeId;

    /**
     * InitialDate, FinalDate, RequestedDate, ApprovedDate and TransferDate have no fixed format in
     * this class. Sorting them as strings matches time order only when every value uses one
     * zero-padded layout; otherwise they must be parsed first.
     */
    private String InitialDate;

    private String RideId;

    private String RiderId;

    private String ExpirationYear;

    private String DriverServiceFee;

    private String StatusRide;

    private String FinalDate;

    private String AddressReferenceRider;

    private String DriverId;

    private String CardNumber;

    private String MileFare;

    /**
     * ChatLog is an array. setChatLog stores the caller's reference and getChatLog hands back that
     * same array, so writing into it from either side changes this object's state too.
     */
    private String[] ChatLog;

    private String FinalRideFare;

    private String FinalRiderLongitude;

    private String TipValue;

    private String Observation;

    private String InitialRiderLatitude;

    private String City;

    /**
     * Dispute follows the same shared-reference rule as ChatLog: no copy is made on set or on get.
     */
    private String[] Dispute;

    private String FinalChargeCode;

    private String AssistantHourFare;

    private String ServiceFee;

    /**
     * FinalMiles and InitialMiles are independent strings; no distance is computed from them here,
     * so a difference has to be derived by the reader after parsing both.
     */
    private String FinalMiles;

    private String InitialMiles;

    private String TipChargeCode;

    private String ApprovedDate;

    private String RequestedDate;

    private String InitialDriverLatitude;

    private String CVV;

    /**
     * AddressReferenceRider2 is a second, separate string beside AddressReferenceRider; neither is
     * copied from or checked against the other.
     */
    private String AddressReferenceRider2;

    private String VehicleFare;

    public String getInitialChargeCode() {
        return InitialChargeCode;
    }

    public void setInitialChargeCode(String InitialChargeCode) {
        this.InitialChargeCode = InitialChargeCode;
    }

    public String getAssistantSelected() {
        return AssistantSelected;
    }

    public void setAssistantSelected(String AssistantSelected) {
        this.AssistantSelected = AssistantSelected;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String CityId) {
        this.CityId = CityId;
    }

    public String getInitialRiderLongitude() {
        return InitialRiderLongitude;
    }

    public void setInitialRiderLongitude(String InitialRiderLongitude) {
        this.InitialRiderLongitude = InitialRiderLongitude;
    }

    public String getInitialDriverLongitude() {
        return InitialDriverLongitude;
    }

    public void setInitialDriverLongitude(String InitialDriverLongitude) {
        this.InitialDriverLongitude = InitialDriverLongitude;
    }

    public String getExpirationMonth() {
        return ExpirationMonth;
    }

    public void setExpirationMonth(String ExpirationMonth) {
        this.ExpirationMonth = ExpirationMonth;
    }

    public String getStars() {
        return Stars;
    }

    public void setStars(String Stars) {
        this.Stars = Stars;
    }

    public String getStatusRideId() {
        return StatusRideId;
    }

    public void setStatusRideId(String StatusRideId) {
        this.StatusRideId = StatusRideId;
    }

    public String getEvaluationDescription() {
        return EvaluationDescription;
    }

    public void setEvaluationDescription(String EvaluationDescription) {
        this.EvaluationDescription = EvaluationDescription;
    }

    public String getTransferDate() {
        return TransferDate;
    }

    public void setTransferDate(String TransferDate) {
        this.TransferDate = TransferDate;
    }

    public String getFinalRiderLatitude() {
        return FinalRiderLatitude;
    }

    public void setFinalRiderLatitude(String FinalRiderLatitude) {
        this.FinalRiderLatitude = FinalRiderLatitude;
    }

    public String getInitialRideFare() {
        return InitialRideFare;
    }

    public void setInitialRideFare(String InitialRideFare) {
        this.InitialRideFare = InitialRideFare;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String Driver) {
        this.Driver = Driver;
    }

    public String getRider() {
        return Rider;
    }

    public void setRider(String Rider) {
        this.Rider = Rider;
    }

    public String getCardTypeId() {
        return CardTypeId;
    }

    public void setCardTypeId(String CardTypeId) {
        this.CardTypeId = CardTypeId;
    }

    public String getInitialDate() {
        return InitialDate;
    }

    public void setInitialDate(String InitialDate) {
        this.InitialDate = InitialDate;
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

    public String getExpirationYear() {
        return ExpirationYear;
    }

    public void setExpirationYear(String ExpirationYear) {
        this.ExpirationYear = ExpirationYear;
    }

    public String getDriverServiceFee() {
        return DriverServiceFee;
    }

    public void setDriverServiceFee(String DriverServiceFee) {
        this.DriverServiceFee = DriverServiceFee;
    }

    public String getStatusRide() {
        return StatusRide;
    }

    public void setStatusRide(String StatusRide) {
        this.StatusRide = StatusRide;
    }

    public String getFinalDate() {
        return FinalDate;
    }

    public void setFinalDate(String FinalDate) {
        this.FinalDate = FinalDate;
    }

    public String getAddressReferenceRider() {
        return AddressReferenceRider;
    }

    public void setAddressReferenceRider(String AddressReferenceRider) {
        this.AddressReferenceRider = AddressReferenceRider;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String DriverId) {
        this.DriverId = DriverId;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String CardNumber) {
        this.CardNumber = CardNumber;
    }

    public String getMileFare() {
        return MileFare;
    }

    public void setMileFare(String MileFare) {
        this.MileFare = MileFare;
    }

    public String[] getChatLog() {
        return ChatLog;
    }

    /**
     * A null argument is stored as is, so getChatLog can return null even after this setter has
     * been called.
     */
    public void setChatLog(String[] ChatLog) {
        this.ChatLog = ChatLog;
    }

    public String getFinalRideFare() {
        return FinalRideFare;
    }

    public void setFinalRideFare(String FinalRideFare) {
        this.FinalRideFare = FinalRideFare;
    }

    public String getFinalRiderLongitude() {
        return FinalRiderLongitude;
    }

    public void setFinalRiderLongitude(String FinalRiderLongitude) {
        this.FinalRiderLongitude = FinalRiderLongitude;
    }

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String TipValue) {
        this.TipValue = TipValue;
    }

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String Observation) {
        this.Observation = Observation;
    }

    public String getInitialRiderLatitude() {
        return InitialRiderLatitude;
    }

    public void setInitialRiderLatitude(String InitialRiderLatitude) {
        this.InitialRiderLatitude = InitialRiderLatitude;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String[] getDispute() {
        return Dispute;
    }

    /**
     * As with ChatLog, null is accepted and stored, and the array is kept by reference.
     */
    public void setDispute(String[] Dispute) {
        this.Dispute = Dispute;
    }

    public String getFinalChargeCode() {
        return FinalChargeCode;
    }

    public void setFinalChargeCode(String FinalChargeCode) {
        this.FinalChargeCode = FinalChargeCode;
    }

    public String getAssistantHourFare() {
        return AssistantHourFare;
    }

    public void setAssistantHourFare(String AssistantHourFare) {
        this.AssistantHourFare = AssistantHourFare;
    }

    public String getServiceFee() {
        return ServiceFee;
    }

    public void setServiceFee(String ServiceFee) {
        this.ServiceFee = ServiceFee;
    }

    public String getFinalMiles() {
        return FinalMiles;
    }

    public void setFinalMiles(String FinalMiles) {
        this.FinalMiles = FinalMiles;
    }

    public String getInitialMiles() {
        return InitialMiles;
    }

    public void setInitialMiles(String InitialMiles) {
        this.InitialMiles = InitialMiles;
    }

    public String getTipChargeCode() {
        return TipChargeCode;
    }

    public void setTipChargeCode(String TipChargeCode) {
        this.TipChargeCode = TipChargeCode;
    }

    public String getApprovedDate() {
        return ApprovedDate;
    }

    public void setApprovedDate(String ApprovedDate) {
        this.ApprovedDate = ApprovedDate;
    }

    public String getRequestedDate() {
        return RequestedDate;
    }

    public void setRequestedDate(String RequestedDate) {
        this.RequestedDate = RequestedDate;
    }

    public String getInitialDriverLatitude() {
        return InitialDriverLatitude;
    }

    public void setInitialDriverLatitude(String InitialDriverLatitude) {
        this.InitialDriverLatitude = InitialDriverLatitude;
    }

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getAddressReferenceRider2() {
        return AddressReferenceRider2;
    }

    public void setAddressReferenceRider2(String AddressReferenceRider2) {
        this.AddressReferenceRider2 = AddressReferenceRider2;
    }

    public String getVehicleFare() {
        return VehicleFare;
    }

    public void setVehicleFare(String VehicleFare) {
        this.VehicleFare = VehicleFare;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order between the fixed prefix "ClassPojo [" and "]",
        // with null fields written as the word null. The other schedule models use the same
        // prefix, so the text alone does not say which class produced it.
        return "ClassPojo [InitialChargeCode = " + InitialChargeCode + ", AssistantSelected = " + AssistantSelected + ", CityId = " + CityId + ", InitialRiderLongitude = " + InitialRiderLongitude + ", InitialDriverLongitude = " + InitialDriverLongitude + ", ExpirationMonth = " + ExpirationMonth + ", Stars = " + Stars + ", StatusRideId = " + StatusRideId + ", EvaluationDescription = " + EvaluationDescription + ", TransferDate = " + TransferDate + ", FinalRiderLatitude = " + FinalRiderLatitude + ", InitialRideFare = " + InitialRideFare + ", Driver = " + Driver + ", Rider = " + Rider + ", CardTypeId = " + CardTypeId + ", InitialDate = " + InitialDate + ", RideId = " + RideId + ", RiderId = " + RiderId + ", ExpirationYear = " + ExpirationYear + ", DriverServiceFee = " + DriverServiceFee + ", StatusRide = " + StatusRide + ", FinalDate = " + FinalDate + ", AddressReferenceRider = " + AddressReferenceRider + ", DriverId = " + DriverId + ", CardNumber = " + CardNumber + ", MileFare = " + MileFare + ", ChatLog = " + ChatLog + ", FinalRideFare = " + FinalRideFare + ", FinalRiderLongitude = " + FinalRiderLongitude + ", TipValue = " + TipValue + ", Observation = " + Observation + ", InitialRiderLatitude = " + InitialRiderLatitude + ", City = " + City + ", Dispute = " + Dispute + ", FinalChargeCode = " + FinalChargeCode + ", AssistantHourFare = " + AssistantHourFare + ", ServiceFee = " + ServiceFee + ", FinalMiles = " + FinalMiles + ", InitialMiles = " + InitialMiles + ", TipChargeCode = " + TipChargeCode + ", ApprovedDate = " + ApprovedDate + ", RequestedDate = " + RequestedDate + ", InitialDriverLatitude = " + InitialDriverLatitude + ", CVV = " + CVV + ", AddressReferenceRider2 = " + AddressReferenceRider2 + ", VehicleFare = " + VehicleFare + "]";
    }
}
