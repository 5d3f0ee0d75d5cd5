/*
 * Driver profile held as public fields. It covers identity and contact data, license and social
 * security details with their image URLs, and bank numbers. It also holds approval, cancel and
 * change dates, the city both as an id and as a nested City, and a list of DriverAssistant
 * records. Every date is a plain string, so the code that reads a date has to parse it.
 */
package com.dalletix.driver.model;

import java.util.List;

public class Driver {
    public long DriverId;
    /**
     * UserId is text while DriverId is numeric, the same split used in Rider.
     */
    public String UserId;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String PhotoURL;
    public String Email;
    public long CurrentRideId;
    public String Title;
    public String PhoneNumber;
    public String CellNumber;
    public String Birthday;
    public boolean Male;
    public String Nationality;
    /**
     * CityId, the nested City, and the CityName and StateAcronym strings are separate fields, and
     * nothing in this class keeps them consistent.
     */
    public int CityId;
    public City City;
    public String Address;
    public String ZIPCode;
    public String DriverLicenseNumber;
    public String DriverLicenseExpiration;
    public short StatusDriverVehicleId;
    public int Rating;
    public String LastRatingUpdate;
    public String SocialSecurityNumber;
    public String BankRoutingNumber;
    public String BankAccountNumber;
    public String DriverLicenseImageURL;
    public String DriverLicenseImageBackURL;
    public String SocialSecurityImageURL;
    public String ResidenceProofImageURL;
    public String SocialSecurityExpiration;
    public String DisapprovedObservation;
    public String CanceledDate;
    public String RegisteredDate;
    public String ChangeLimitDate;
    public String ChangeRequestDate;
    public String Observation;
    public String AddressNotes;
    public String StatusChangeUserId;
    public double LatitudeConfirmation;
    public double LongitudeConfirmation;
    public String CityName;
    public String StateAcronym;
    public List<DriverAssistant> DriverAssistant;
    /**
     * AssistantsAccompanying is a count stored apart from the DriverAssistant list and is not
     * derived from it.
     */
    public int AssistantsAccompanying;
    public String IPUserConfirmation;
    public String TxId;
}
