/*
 * Holds a second copy of a driver's editable profile: name, photo, address, nationality, license
 * and social security data with image URLs, and city. It has its own DriverTempId and links to the
 * driver through DriverId. ChangeLimitDate, Observation and DateChanged sit alongside these
 * fields, and every date is kept as a string.
 */
package com.dalletix.driver.model;

public class DriverTemp {
    public long DriverTempId;
    public long DriverId;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String PhotoURL;
    public String Address;
    public String ZIPCode;
    public String Nationality;
    public String SocialSecurityNumber;
    public String DriverLicenseNumber;
    public String DriverLicenseExpiration;
    public String DriverLicenseImageURL;
    public String DriverLicenseImageBackURL;
    public String SocialSecurityImageURL;
    public String ResidenceProofImageURL;
    public String SocialSecurityExpiration;
    public int CityId;
    public City City;
    public String ChangeLimitDate;
    public String Observation;
    public String DateChanged;
}
