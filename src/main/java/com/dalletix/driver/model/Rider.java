/*
 * Rider account with ids, names and contact data, registration and cancel dates as strings, an
 * observation, and stored card fields. ZipCode is an int here, while Driver and Enterprise keep
 * ZIP codes as strings.
 */
package com.dalletix.driver.model;

public class Rider {
    public long RiderId;
    public String UserId;
    public String Title;
    public String FirstName;
    public String LastName;
    public String FullName;
    public String Email;
    public String CellPhone;
    public String CanceledDate;
    public String RegisteredDate;
    public String Observation;
    public String CardNumber;
    public short ExpirationMonth;
    public int ExpirationYear;
    public int CVV;
    public short CardTypeId;
    public int ZipCode;
}
