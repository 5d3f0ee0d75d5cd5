/*
 * Full ride record. It holds rider, driver and city ids and request, approval, transfer, start and
 * end dates as strings. It also holds rider and driver coordinates as doubles, and a status id
 * with its nested StatusRide. Then come the stars and evaluation, fares, fees, start and end
 * miles, assistants selected, and card and charge-code data. TipValue is a string, while the other
 * amounts are doubles.
 */
package com.dalletix.driver.model;

public class Ride {
    public long RideId;
    public long RiderId;
    public long DriverId;
    public String RequestedDate;
    public String ApprovedDate;
    public String TransferDate;
    public double InitialRiderLatitude;
    public double InitialRiderLongitude;
    public double FinalRiderLatitude;
    public double FinalRiderLongitude;
    public double InitialDriverLatitude;
    public double InitialDriverLongitude;
    public short StatusRideId;
    public StatusRide StatusRide;
    public short Stars;
    public String Observation;
    public String EvaluationDescription;
    public int CityId;
    public String AddressReferenceRider;
    public String AddressReferenceRider2;
    public double MileFare;
    public double AssistantHourFare;
    public double InitialRideFare;
    public double FinalRideFare;
    public double ServiceFee;
    public double DriverServiceFee;
    public double InitialMiles;
    public double FinalMiles;
    public int AssistantSelected;
    public double VehicleFare;
    public String InitialDate;
    public String FinalDate;

    public String CardNumber;
    public short ExpirationMonth;
    public int ExpirationYear;
    public int CVV;
    public short CardTypeId;
    public String InitialChargeCode;
    public String FinalChargeCode;
    public String TipChargeCode;
    public String TipValue;
}
